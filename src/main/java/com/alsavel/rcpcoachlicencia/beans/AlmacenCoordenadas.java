/*
 * Collects sample points and oscillations in two lists and persists them. Points are written as
 * CSV lines to a time-stamped file, and the whole object is written with Java serialization under
 * ./cap/. cargarAlmacenOBJ reads such an object and takes over its lists. I/O errors are printed
 * and not thrown, so callers never see a failure.
 */
package com.alsavel.rcpcoachlicencia.beans;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class AlmacenCoordenadas implements Serializable {

	private List<Punto4DF> almacen4DF = new LinkedList<Punto4DF>();
	private List<Oscilacion> almacenOsci = new LinkedList<Oscilacion>();
	private static final long serialVersionUID = 1L;
	/**
	 * This field is transient, so the stream is left out when the object is serialized.
	 */
	private transient ObjectInputStream is;

	// Agrega datos a los listados
	public void addOscilacion(Oscilacion osci) {
		almacenOsci.add(osci);
	}

	public void addPunto4DF(Punto4DF punto4df) {
		almacen4DF.add(punto4df);

	}

	public void clear() {
		this.almacen4DF.clear();
		this.almacenOsci.clear();
	}

	// -------------------------------------------

	public List<Oscilacion> getAlmacenOsci() {
		// This returns the live list, so callers' changes go straight into the store.
		return almacenOsci;
	}

	public void setAlmacenOsci(List<Oscilacion> almacenOsci) {
		this.almacenOsci = almacenOsci;
	}

	public List<Punto4DF> getAlmacen4DF() {
		return almacen4DF;
	}

	public void setAlmacen4DF(List<Punto4DF> almacen4df) {
		almacen4DF = almacen4df;
	}

	public void guardarAlmacenCSV(String path) {
		// For example, day 5 at 3:07:09 gives "d5h3m7s9"; Calendar.HOUR is the 0–11 clock, and no
		// fields are zero-padded.
		String fecha = "d" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
				+ "h" + Calendar.getInstance().get(Calendar.HOUR)
				+ "m" + Calendar.getInstance().get(Calendar.MINUTE)
				+ "s" + Calendar.getInstance().get(Calendar.SECOND);

		try {
			// The file name is path + "_" + stamp + ".csv", and the points are written in list
			// order with no header.
			FileWriter fos = new FileWriter(new File(path + "_" + fecha + ".csv"));
			for (Punto4DF p4DF : almacen4DF) {
				fos.write(p4DF.getCsv());
				fos.flush();
			}
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void guardarAlmacenCSV() {
		// This path is relative to the working directory and uses the current day as a folder
		// name.
		guardarAlmacenCSV("./cap/" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "/AT_Completo");
	}

	public void guardarAlmacenOBJ() {
		try {
			FileOutputStream fos;
			fos = new FileOutputStream(new File("./cap/" + "almacen" + fecha() + ".obj"));
			try {
				ObjectOutputStream obj_out = new ObjectOutputStream(fos);
				// This writes both lists, so every element must also be serializable.
				obj_out.writeObject(this);
				obj_out.close();
			} finally {
				fos.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void cargarAlmacenOBJ(String file) {
		File archivoFile = new File(file);
		try {
			is = new ObjectInputStream(new FileInputStream(archivoFile));
			try {
				// Both lists are replaced only after a successful read; on any failure they stay
				// as they were.
				AlmacenCoordenadas auxAlmacen = (AlmacenCoordenadas) is.readObject();		
				this.almacen4DF = auxAlmacen.getAlmacen4DF();
				this.almacenOsci = auxAlmacen.getAlmacenOsci();

			} catch (ClassNotFoundException e) {		
				e.printStackTrace();
			} finally {
				is.close();
			}
		} catch (FileNotFoundException e) {		
			e.printStackTrace();
		} catch (IOException e) {		
			e.printStackTrace();
		}

	}

	// Devuelve String con datos de fecha y hora
	private String fecha() {
		// For example, this gives "5d_3h_7m_9".
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
				+ "d_" + Calendar.getInstance().get(Calendar.HOUR)
				+ "h_" + Calendar.getInstance().get(Calendar.MINUTE)
				+ "m_" + Calendar.getInstance().get(Calendar.SECOND);
	}
}
