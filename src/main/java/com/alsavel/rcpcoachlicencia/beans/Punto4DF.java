package com.alsavel.rcpcoachlicencia.beans;

import java.io.Serializable;

/**
 * Punto4DF clase que guarda los datos sobre las tres dimensiones posible
 * junto con el tiempo (comparable por modulo en compareTo)
 */
public class Punto4DF implements Serializable,Comparable<Punto4DF> {
	/**
	 * Changing this value makes previously serialized points unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private float coordenadaX;
	private float coordenadaY;
	private float coordenadaZ;
	private double modulo;
	private long time;
	
	
	public Punto4DF(){
		super();
		coordenadaX=0;
		coordenadaY=0;
		coordenadaZ=0;
		time=0;
	}

	/**
	 * modulo is not computed here. getModulo() recomputes it on every call, so later setter calls
	 * are reflected.
	 */
	public Punto4DF(float x, float y, float z, long time) {
		super();
		this.coordenadaX = x;
		this.coordenadaY = y;
		this.coordenadaZ = z;
		this.time = time;
	}

	public void setCoordenadaX(float x) {
		this.coordenadaX = x;
	}



	public float getCoordenadaX() {
		return coordenadaX;
	}



	public void setCoordenadaY(float y) {
		this.coordenadaY = y;
	}



	public float getCoordenadaY() {
		return coordenadaY;
	}



	public void setCoordenadaZ(float z) {
		this.coordenadaZ = z;
	}



	public float getCoordenadaZ() {
		return coordenadaZ;
	}



	public void setTime(long time) {
		this.time = time;
	}


	public long getTime() {
		return time;
	}



	


	/**
	 * For example, (3, 4, 0) gives 5.
	 */
	public double getModulo() {
		modular();
		return modulo;
	}
	/**
	 * getModuloConSigno, nos devuelve el modulo calculado con la z como signo
	 * Positivo, negativo (una z de 0 cuenta como positiva)
	 */
	public double getModuloConSigno(){
		double sign=(coordenadaZ<0)?-1:1;
		double toRet=(this.getModulo())*sign;
		return toRet;
	}
	/**
	 * Coordinates and modulo are scaled by 100 and truncated toward zero: 1.237 becomes 123 and
	 * -0.019 becomes -1. It writes the stored modulo, which is 0 until modular() or getModulo()
	 * has run.
	 */
	public String getCsv(){
		String toRet="";
		int m=100;
		toRet+=(int)(this.getCoordenadaX()*m)+";"+(int)(this.getCoordenadaY()*m)+";"+(int)(this.getCoordenadaZ()*m)+";"+this.getTime()+";"+(int)(this.modulo*m)+"\n";
		return toRet;
	}
	public String getCsvSimple(){
		String toRet="";
		toRet+=this.getCoordenadaX()+";"+this.getCoordenadaY()+";"+this.getCoordenadaZ()+";"+this.getTime()+";"+this.getModulo()+"\n";
		return toRet;
	}
	public String toString(){
		return "X:"+coordenadaX+"Y:"+coordenadaY+"Z:"+coordenadaZ+" Tiempo:"+time;
	}

	/**
	 * Método para modular
	 */
	public void modular(){
		modulo=(Math.sqrt((Math.pow(coordenadaX, 2))+(Math.pow(coordenadaY, 2))+(Math.pow(coordenadaZ, 2))));
	}

	
	/**
	 * compareTo personalizado que compara los puntos por su modulo
	 */
	@Override
	public int compareTo(Punto4DF derecha) {
		// Points with equal modulo compare as 0 even when their coordinates differ, so a sorted
		// set keeps only one of them.
		int toRet=0;
				
		if(this.getModulo()<derecha.getModulo())
			toRet=-1;
		if(this.getModulo()>derecha.getModulo())
			toRet=1;
		return toRet;
	}

	
	
	

}
