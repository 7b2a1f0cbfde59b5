/*
 * Opens or creates a private SQLite database under the name the caller passes, then ensures the
 * LICENCIAS and LIC_DIS tables exist. Every statement goes through insert or select, which wrap
 * the call in beginTransaction/endTransaction and swallow SQLiteException.
 */
package com.alsavel.rcpcoachlicencia.drivers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class driverSqlLite{
	
	private SQLiteDatabase db;
	private String nombre;
	private Context context;
	
	/**
	 * create must run before build, because build reaches the database through insert, which uses
	 * db.
	 */
	public driverSqlLite(String nombrebd, Context context){
		this.nombre = nombrebd;
		this.context = context;
		this.create();
		this.build();
	}
	
	//install
	public void rellenarConEjemplos() {
		String[] listaIDs = {"000000000000000", "351729051937471","358148041592739", "358517049294987", "354851059227296", "354793051530378", "354913059524930",
				"352377053982324", "351722059297394", "355577053218523", "353723059825547", "357710043150203", "353016058600585", "868543001235811"};
		// Builds one multi-row INSERT statement. For ids "a" and "b" it produces "... VALUES
		// (PRIVADA,a,1),(PRIVADA,b,1);", with commas between tuples and a semicolon only after the
		// last one.
		String query = "INSERT INTO 'LICENCES' (licencia_id,telefono_id,active) VALUES ";
		String ultimo = listaIDs[listaIDs.length-1];
		
		for (String id: listaIDs){
			if (id==ultimo){
				query += "(PRIVADA," + id +",1);";
			}else{
				query += "(PRIVADA," + id +",1),";
			}
		}
		insert(query);
	}
	
	public boolean getLicenceAutorization(String degemtifi_returned, String licencia){
		String query = "SELEC active FROM LICENCIA WHERE licencia_id = ? AND telefono_id = ?";
		//consultar
		select(query, new String[]{licencia, degemtifi_returned});
		return false;
	}
	
	
	
	//PRIVATES METHOD 
	private void create(){
		    db = context.openOrCreateDatabase(nombre,Context.MODE_PRIVATE, null);
	}
	/**
	 * IF NOT EXISTS lets the constructor run this each time the database is opened, without
	 * failing on tables that already exist.
	 */
	private void build(){
		//creamos las diferentes tablas que se utilizaran
		String query = "CREATE TABLE IF NOT EXISTS [LICENCIAS] ([num_licencia] VARCHAR" +
				"(32)  UNIQUE NOT NULL PRIMARY KEY,[email] VARCHAR (32)  UNIQUE NOT NULL," +
				"[num_dispositivos] INTEGER (3) DEFAULT '1' NOT NULL,[nombre] VARCHAR (10)" +
				"  NOT NULL,[start] DATE  NULL,[end] DATE  NULL,[activa] BOOLEAN DEFAULT '1' NOT NULL);";
		
		String query1 = "CREATE TABLE IF NOT EXISTS [LIC_DIS] ([num_licencia] VARCHAR" +
				"(32)  UNIQUE NOT NULL PRIMARY KEY,[dispositivo] VARCHAR (32)  UNIQUE NOT NULL," +
				"[nombre] VARCHAR (10)  NOT NULL);";
		
		// Both CREATE statements are joined with a space and passed to execSQL as one string.
		insert(query +" "+ query1);
	}
	/**
	 * A failing statement raises no error for the caller, because SQLiteException is caught and
	 * dropped here.
	 */
	private void insert(String query){
		db.beginTransaction();
		try {
			db.execSQL(query);
		} catch (SQLiteException e) {
		}finally{
			db.endTransaction();
		}
	}
	/**
	 * Passing null args means the query has no bound "?" parameters.
	 */
	private Cursor select(String query){
		return select(query, null);
	}
	private Cursor select(String query, String[] args){
		// Stays null when rawQuery throws, so callers must check for null.
		Cursor toRet = null;
		db.beginTransaction();
		try {
			toRet = db.rawQuery(query, args);
		} catch (SQLiteException e) {
		}finally{
			db.endTransaction();
		}
		return toRet;
	}

}
