package com.alsavel.rcpcoachlicencia.beans;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class Oscilacion implements Serializable {
	private Punto4DF maxVerdeIzq = null;
	private Punto4DF maxVerdeDer = null;
	private Punto4DF minRojoDer = null;
	private int indiceInicio = 0;
	private int indiceFin = 0;
	private int indiceMedio = 0;
	private int frec =0;
	private List<Punto4DF> listaMuestras = new LinkedList<Punto4DF>();
	private double tiempoOscilacion;

	/**
	 * Extracts the peaks and minimum of one oscillation from its samples. Order matters: the right
	 * minimum is searched from the right maximum, and the middle index from that minimum.
	 * Exceptions from obtenerMinRojoDer propagate.
	 */
	public Oscilacion(List<Punto4DF> listaMuestras) throws Exception {
		this.listaMuestras = listaMuestras;
		
		if (!listaMuestras.isEmpty()) {
			obtenerMaxVerdeIzq();
			obtenerMaxVerdeDer();
			obtenerMinRojoDer();
			obtenerIndiceMedio();
		}


		if (!this.listaMuestras.isEmpty()) {
			// indiceMedio is 1-based, hence the -1. Times are divided by 1000 to give the seconds
			// isValid compares against. Samples at 0, 200 and 500 ms give 0.1·0.2 + 0.9·0.5 = 0.47
			// s.
			double tiempo1 =  (listaMuestras.get(this.indiceMedio - 1).getTime() - listaMuestras.get(0).getTime()) / 1000.0;
			double tiempo2 = (listaMuestras.get(listaMuestras.size() - 1).getTime() - listaMuestras.get(0).getTime()) / 1000.0;
			// 10% del tiempo es hasta el indiceMedio y el 90% restante hasta el fin
			this.tiempoOscilacion = (0.10 * tiempo1) + (0.90 * tiempo2);
		}

	}

	/**
	 * Finds the first sample whose Z equals the minimum's. It then stops at the first later sample
	 * that does not rise over its predecessor, and stores that sample's 1-based position. If no
	 * such sample exists, the minimum's position is kept.
	 */
	private void obtenerIndiceMedio(){

		boolean encontrado = false;
		boolean subiendo = true;
		Punto4DF anterior = new Punto4DF();

		int indice = 0;

		for (Punto4DF p : listaMuestras) {
			indice++;
			if (!encontrado) {
				if (p.getCoordenadaZ() == this.minRojoDer.getCoordenadaZ()) {
					indiceMedio = indice;
					encontrado = true;
				}
			} else {
				if (p.getCoordenadaZ() > anterior.getCoordenadaZ()) {
					subiendo = true;
				} else {
					if (subiendo) {
						indiceMedio = indice;
						break;
					}else{
						subiendo = false;
					}
				}
			}
			anterior = p;
		}

	}

	/**
	 * Keeps the last sample above 4 that rose over its predecessor. The scan stops once a sample
	 * falls below -4 after one was kept, so the result need not be the highest Z.
	 */
	private void obtenerMaxVerdeDer(){

		Punto4DF anterior=null;

		for (Punto4DF p : listaMuestras){
			
			// Busco Maximo Derecha (Valores altos de Z)
			if ( p.getCoordenadaZ() > 4 && anterior != null  ){
				if (p.getCoordenadaZ() > anterior.getCoordenadaZ()){
					this.maxVerdeDer = p;
				}
			}

			// En caso de valor muy bajo (cercano a -4) y ya haber encontrado
			// maximo de la derecha quito el bucle
			if (p.getCoordenadaZ() < -4 && this.maxVerdeDer !=null ) break;

			anterior = p;
		}

	}
 
	/**
	 * Also stops at the first sample at or below 4 after a rising one was kept, so only the first
	 * run above 4 counts.
	 */
	private void obtenerMaxVerdeIzq(){

		Punto4DF anterior=null;
		boolean yaEmpezo = false;
		
		for (Punto4DF p : listaMuestras){			

			// Busco Maximo Izquierda (Valores Altos de Z)
			if ( p.getCoordenadaZ() > 4 ){
				if (anterior != null ){
					if (p.getCoordenadaZ()  > anterior.getCoordenadaZ()){
						this.maxVerdeIzq = p;
						yaEmpezo = true;
					}
				}
				
			}else{
			
				// En caso de valor muy bajo (cercano a -4) o de haber empezado la subida, y ya haber encontrado
				// maximo de la izquierda quito el bucle
				if (p.getCoordenadaZ() < -4 || yaEmpezo ){
					if (this.maxVerdeIzq !=null) break;
				}
			}
			anterior = p;		
		}

	}

	/**
	 * Scans from the first sample whose Z equals the right maximum's. Only samples below the start
	 * value replace it, and a final Z of 0 counts as not found.
	 */
	private void obtenerMinRojoDer() throws Exception{

		this.minRojoDer = new Punto4DF();
		boolean encontrado = false;
		
		for (Punto4DF p : listaMuestras){		
			if (!encontrado){
				if (p.getCoordenadaZ() == this.maxVerdeDer.getCoordenadaZ()){
					encontrado = true;
				}else{
					continue;
				}
			}

			if ( p.getCoordenadaZ() < this.minRojoDer.getCoordenadaZ() ){
				this.minRojoDer = p;
			}
		}

		if (this.minRojoDer.getCoordenadaZ() == 0)
			throw new Exception("Minimo no encontrado");
		
	}

	// @ ***********************     Getters y Setters     ***********************//
	
	public void setFrec(int frec) {
		this.frec = frec;
	}

	public double getTime() {return this.tiempoOscilacion;}
	
	public double getFrec() {return this.frec;}
	
	/**
	 * Angular frequency from the period: T = 0.5 s gives about 12.57 rad/s.
	 */
	public double getW() {
		return 2 * Math.PI / this.tiempoOscilacion;
	}

	public List<Punto4DF> getListaMuestras() {	 
		return listaMuestras;
	}

	public Punto4DF getMinRojoDer() {return minRojoDer;}

	public Punto4DF getMaxVerdeIzq() {return maxVerdeIzq;}

	public Punto4DF getMaxVerdeDer() {return maxVerdeDer;}

	//--------------------------------------------------------------------------------------------------------
	public double getxMaxDer(){return this.maxVerdeDer.getCoordenadaZ() / (this.getW() * this.getW()); }

	public double getxMinDer(){return this.minRojoDer.getCoordenadaZ() / (this.getW() * this.getW());}
	public double getxMaxIzq(){return this.maxVerdeIzq.getCoordenadaZ() / (this.getW() * this.getW()); }

	/**
	 * The right minimum is negative, so its absolute value is averaged with the maximum.
	 */
	public double getxMedMaxIzqMinDer(){return ((this.getxMaxIzq()+Math.abs(this.getxMinDer()))/2);}
	public double getxMedMaxDerMinDer(){return ((this.getxMaxDer()+Math.abs(this.getxMinDer()))/2);}
	public double getxMedTotal(){return ((this.getxMedMaxDerMinDer()+this.getxMedMaxIzqMinDer())/2);}
	//--------------------------------------------------------------------------------------------------------
	public int getIndiceInicio() {
		return indiceInicio;
	}

	public void setIndiceInicio(int indiceInicio) {
		this.indiceInicio = indiceInicio;
	}

	public int getIndiceFin() {
		return indiceFin;
	}

	public void setIndiceFin(int indiceFin) {
		this.indiceFin = indiceFin;
	}

	/**
	 * The time checks come first, so getW never divides by the zero period of an empty
	 * oscillation. The null checks precede getxMedTotal, which dereferences all three points.
	 */
	public boolean isValid() {
	
		// Indica si una oscilacion es valida o no, para saber incluirla en los cálculos
		
		// Caso 1: Si el tiempo es mayor a 0.60 seg
		if (this.getTime() > 0.60 )return false;
		
		// Caso 2: Si el tiempo es menor a 0.30 seg
		if (this.getTime() < 0.30 )return false;
		
		// Caso 3: Si falta alguno de los maximos o el minimo si no se encontraron
		if ( this.getMinRojoDer() == null || this.getMaxVerdeIzq() == null ||
			 this.getMaxVerdeDer() == null) return false;

		// Caso 4: Si los maximos y el minimo estan todos muy cercanos al valor 0
		if (Math.abs(this.getMinRojoDer().getCoordenadaZ()) < 1 && 
			this.getMaxVerdeIzq().getCoordenadaZ() < 1 && 
			this.getMaxVerdeDer().getCoordenadaZ() < 1) 
			return false;

		// Caso 5: Si la compresion media es superior a 70 mm
		if (this.getxMedTotal() > 0.07) return false;

		// Caso 6: Si la compresion media es inferior a 20 mm
		if (this.getxMedTotal() < 0.02) return false;
		
		//Si no ha dado ningun caso retorno true
		return true;

	}

	@Override
	public String toString() {

		String aMaxDer = (this.getMaxVerdeDer() == null ) ? "null" : this.getMaxVerdeDer().getCoordenadaZ() + "";
		String aMaxIzq = (this.getMaxVerdeIzq() == null ) ? "null" : this.getMaxVerdeIzq().getCoordenadaZ() + "";
		String aMinIzq = (this.getMinRojoDer() == null ) ? "null" : this.getMinRojoDer().getCoordenadaZ() + "";

		String xMaxDer = (this.getMaxVerdeDer() == null ) ? "null" : this.getxMaxDer()+"";
		String xMaxIzq = (this.getMaxVerdeIzq() == null ) ? "null" : this.getxMaxIzq() + "";
		String xMinDer = (this.getMinRojoDer() == null ) ? "null" : this.getxMinDer() + "";
	
		String medTotal = "NAN";
		// getxMedTotal dereferences all three points, so a missing one ends up here as NAN.
		try {
			medTotal = this.getxMedTotal() + "";
		} catch (Exception e) {
			medTotal = "NAN";
		}



		return super.toString() + " [" + indiceInicio + "," + indiceMedio + "," + indiceFin + "]" 
							+ "Tiempo: "  + this.getTime()
				            + " MaxAIzq: " + aMaxIzq +" MaxXAIzq: " + xMaxIzq 
				            + " MaxADer: " + aMaxDer + " MaxXADer: " + xMaxDer 
				            + " MinADer: " + aMinIzq + " MinXADer: " + xMinDer
				            + " Compresion Media: " + medTotal;
	}

}
