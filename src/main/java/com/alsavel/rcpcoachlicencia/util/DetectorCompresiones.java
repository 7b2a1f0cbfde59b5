package com.alsavel.rcpcoachlicencia.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alsavel.rcpcoachlicencia.beans.Oscilacion;
import com.alsavel.rcpcoachlicencia.beans.Patron;
import com.alsavel.rcpcoachlicencia.beans.Punto4DF;
import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;
import com.alsavel.rcpcoachlicencia.hilos.DetectorFrecuencia;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/** Clase encargada de administrar el analisis de la gráfica.
 * Desde aqui se detecta cuando ha habido una compresión.
 */

public class DetectorCompresiones {
	
	private int numCompresiones;
	private List<Oscilacion> ListaOscilaciones = new LinkedList<Oscilacion>();
	private Stack<Punto4DF> pilaMuestras;
	private Oscilacion osc;
	private Punto4DF maxMuestra = new Punto4DF();
	private Punto4DF minMuestra = new Punto4DF();
	private DetectorFrecuencia df;
	private String info = "";
	private boolean ajustarMarca = true; // Indica si hay que ajustar la marca
	private double MAX, MIN, w;
	private boolean bandera, tiempoReal;
	private int PRECISION, frecuencia;
	private long tiempoAnterior = 0;
	private int contadorFuerte = 0;
	private int contadorSuave = 0;
	private int contadorRapido = 0;
	private int contadorLento = 0;
	private int marcaAnterior = 0;
	private int marcaAjustada = 0;
	private long tiempoInicio;
	private long tiempoMargen;
	
	private double MediaVerdeIzqRojoDer = 0;
	private double MediaVerdeDerRojoDer = 0;

	private double RelajacionMediaIZQ = 0;
	private double CompresionMediaIZQ = 0;
	private double ProfundidadMediaIZQ = 0;
	private double RelajacionMediaDER = 0;
	private double CompresionMediaDER = 0;
	private double ProfundidadMediaDER = 0;
	private int ProfundidadErrorExceso = 0;
	private int ProfundidadErrorDefecto = 0;
	private int ProfundidadAciertos = 0;
	private int FrecuenciaErrorExceso = 0;
	private int FrecuenciaErrorDefecto = 0;
	private int FrecuenciaAciertos = 0;
	private boolean feedback = true;
	private int bien = 0;
	private Handler handlerAnalisis;
	
	public DetectorCompresiones(boolean tiempoReal) {
		this.tiempoReal = tiempoReal;
		pilaMuestras = new Stack<Punto4DF>();
		bandera = false;
		tiempoMargen = 300;
		PRECISION = 3;
		MAX = Double.parseDouble(Configuracion.getAmpMax());
		double f = Integer.parseInt(Configuracion.getFrec());
		double t = (1/f) * 0.9;
		// w is the angular rate in rad/s of a cycle lasting 90% of the configured period, with
		// getFrec() per minute. For 100: t = 0.009 min, so w = 111.1 * 2π / 60 ≈ 11.64.
		w = (1/t) * 2 * Math.PI/60;
		MIN = Double.parseDouble(Configuracion.getAmpMin());
		df = new DetectorFrecuencia();
		frecuencia = Integer.parseInt(Configuracion.getFrec());
		info = "";
	}

	public void runHiloFrecuencia(){
		Thread tdf = new Thread(df);
		tdf.start();
	}
	
	public void pausarHiloFrecuencia(){
		df.pausar();
	}

	public void reanudarHiloFrecuencia(){
		df.reanudar();
	}

	
	/**
	 * Funcion que añade una muestra a la lista (solo fuera de tiempo real) y
	 * analiza la muestra mediante el metodo analizarMuestra. Si el resultado del
	 * analisis es true, la bandera esta apagada y el tiempo desde la ultima
	 * compresión es superior al tiempoMargen, se recoge la muestra y se enciende
	 * la bandera. Si el resultado del analisis es false y la bandera esta
	 * encendida, se apaga la bandera.
	 * @param p La muestra que se desea añadir
	 */
	public void addMuestra(Punto4DF p){
		// Samples are stored only offline. In real time the stack stays empty, so marks there are
		// -1 and no Oscilacion is built.
		if (!tiempoReal)
			pilaMuestras.add(p);
		
		maxMuestra = (p.getCoordenadaZ() > maxMuestra.getCoordenadaZ())? p : maxMuestra;
		minMuestra = (p.getCoordenadaZ() < minMuestra.getCoordenadaZ())? p : minMuestra;
		if (tiempoReal){
			// A compression counts on the first sample above PRECISION, and only if tiempoMargen
			// (300 ms by default) has passed since the last one. bandera then blocks further
			// counts until a sample falls back to PRECISION or below.
			if ((bandera == false) && analizarMuestra(p) && 
					(System.currentTimeMillis() - tiempoAnterior > tiempoMargen)){
				tiempoAnterior = System.currentTimeMillis();
				validarPuntoParaGenerarOscilacion(p);
				bandera = true;
			}else if (bandera == true && analizarMuestra(p) == false) {
				bandera = false;
			}
		}else{
			// Offline the gap is measured with sample timestamps rather than the wall clock, so a
			// stored recording keeps its own timing.
			if ((bandera == false) && analizarMuestra(p) && 
					(p.getTime() - tiempoAnterior > tiempoMargen)){
				tiempoAnterior = p.getTime();
				validarPuntoParaGenerarOscilacion(p);
				bandera = true;
			}else if (bandera == true && analizarMuestra(p) == false) {
				bandera = false;
			} 
		}
	}
	
	private void validarPuntoParaGenerarOscilacion(Punto4DF p){
		int marcaInicial = pilaMuestras.size()-1;
		
		if (!tiempoReal) {
			marcaInicial = ajustarMarca(marcaInicial);
			marcaAjustada = marcaInicial;
		}
		
		double amplitud = (maxMuestra.getCoordenadaZ() + Math.abs(minMuestra.getCoordenadaZ()))/2;
		// Turns the half-swing of acceleration into a displacement with x = a / w², as for a
		// sinusoid, then scales by 100. For example, max 8 and min -6 give amplitud 7, and with w ≈
		// 11.64 distancia ≈ 5.17.
		double distancia = 100 * (amplitud / Math.pow(w, 2) );
		Log.i("Comparacion Distancia"," " + distancia + " :" + MIN + ", " + MAX);
		Log.i("ADD MUESTRA", p.getCoordenadaZ() + "MAX: " + maxMuestra.getCoordenadaZ() +  "   MIN:" + minMuestra.getCoordenadaZ());
		
		if (feedback){
			// Codigo del aviso que se envia al handler de analisis
			int tipoHandler = Patron.CORRECTO;
			// Each error kind has its own counter. Every third hit (every fourth for
			// contadorRapido) sends its code and clears all four counters; the other hits send
			// INCORRECTO.
			// Any error also restarts the run of good compressions.
			if ( distancia > MAX) {
				bien = 0;
				if (++contadorSuave % 3 == 0){
					tipoHandler = Patron.MASSUAVE;
					resetContadores();
				}else tipoHandler = Patron.INCORRECTO;
			}else if (distancia < MIN) {
				bien = 0;
				if (++contadorFuerte % 3 == 0){
					tipoHandler = Patron.MASFUERTE;
					resetContadores();
				}else tipoHandler = Patron.INCORRECTO;
			}else if ( df.getFrecuencia() > frecuencia + 10) {
				bien = 0;
				if (++contadorLento % 3 == 0){
					tipoHandler = Patron.MASLENTO;
					resetContadores();
				}else tipoHandler = Patron.INCORRECTO;
			} else if ( df.getFrecuencia() < frecuencia - 10) {
				bien = 0;
				if (++contadorRapido % 4 == 0){
					tipoHandler = Patron.MASRAPIDO;
					resetContadores();
				} else tipoHandler = Patron.INCORRECTO;
			}else{
				// Only every eleventh good compression in a row sends MUYBIEN; the others keep
				// CORRECTO.
				if(++bien % 11 == 0) {
					bien = 0;
					tipoHandler = Patron.MUYBIEN;
				}
			}
			
		
			Message msg = new Message();
			Bundle bndl = new Bundle();
			bndl.putInt("tipoHandler",tipoHandler);
			msg.setData(bndl);
			// Exceptions, such as a null handler before setHandler is called, are dropped so
			// detection goes on.
			try{
				handlerAnalisis.sendMessage(msg);				
			}catch (Exception e) {
			}
		}
		

		// The extremes restart at each compression, so the next distancia reflects only the
		// samples of that cycle.
		maxMuestra = new Punto4DF();
		minMuestra = new Punto4DF();
		if (numCompresiones == 0) tiempoInicio = System.currentTimeMillis();
		numCompresiones++;
		// No Oscilacion is built until a previous mark is known. It spans from that mark up to,
		// but not including, the new one.
		if (marcaAnterior != 0) {
			df.nuevaCompresion();
			if (!tiempoReal) {
				
				try {
					// subList is a view over the stack. Copying the points keeps the Oscilacion
					// intact after reset() clears the stack.
					osc = new Oscilacion(clone(pilaMuestras.subList(marcaAnterior, marcaInicial)));
					osc.setIndiceInicio(marcaAnterior);
					osc.setIndiceFin(marcaInicial);
					osc.setFrec( (int) df.getFrecuencia());
					if (osc.isValid()){
						valorarOscilacion(osc);
						ListaOscilaciones.add(osc);
					}
					info = info + "Num: " + ListaOscilaciones.size() + "; " + osc.toString() + "\n";
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		marcaAnterior = marcaInicial;	
	}

	private void resetContadores() {
		contadorFuerte = 0;
		contadorLento = 0;
		contadorRapido = 0;
		contadorSuave = 0;
	}

	/**
	 * 
	 * @param marca el indice de la pila donde se supone se encuentra el pico
	 * @return el indice ajustado, o marca si no se ha podido ajustar
	 */
	private int ajustarMarca(int marca) {
		Punto4DF anterior, actual;
		int aux = marca;
		boolean estaBajando = true;
		boolean estaSubiendo = true;
		boolean bajoDeCero = false;
		try {
			anterior = pilaMuestras.get(marca);
			// Any bad index, or adjustment turned off, returns marca unchanged.
			if (!ajustarMarca) return marca;
		} catch (Exception e) {
			e.printStackTrace();
			return marca;
		}
		
		// Going backwards from the mark, stops once a trough below zero has been passed, meaning
		// the value starts to grow again.
		while(estaBajando) {
			try {
				actual = pilaMuestras.get(marca--);
				if ((anterior.getCoordenadaZ() < actual.getCoordenadaZ())) {
					if ((anterior.getCoordenadaZ() < 0)) 
						bajoDeCero = true;
					if (bajoDeCero) {
						estaBajando = false;
					}
				}
				anterior = actual;
			} catch (Exception e) {
				// Running off the start of the stack restores the original mark.
				marca = aux;
				return marca;
		}
		}
		// Keeps going back while values rise and stops just past the previous peak. Running off
		// the stack restores the original mark.
		while (estaSubiendo) {
			try {
				actual = pilaMuestras.get(marca--);
				if ((anterior.getCoordenadaZ() > actual.getCoordenadaZ())) {
					estaSubiendo = false;
					continue;
				}
				anterior = actual;
			} catch (Exception e) {
				marca = aux;
				break;
			}
		}
		return marca;
	}
	
	/**
	 * Valora si el valor pasado rebasa el umbral impuesto por PRECISION.
	 * @param p El objeto punto que se desea analizar
	 * @return true si el valor del punto rebasa el umbral impuesto o false en cualquier otro caso
	 */
	public boolean analizarMuestra(Punto4DF p) {
		double modulo = p.getCoordenadaZ();
		return (modulo > PRECISION);
	}
	
	public long getTiempo(){
		return System.currentTimeMillis() - tiempoInicio;
	}
	
	/**
	 * Obtiene la última oscilación generada
	 * @return La oscilación
	 */
	public Oscilacion getLastOscilacion() {
		return osc;
	}
	
	/** Obtiene la lista de las muestras
	 * 
	 * @return la lista de las muestras
	 */
	public Stack<Punto4DF> getListaMuestras() {
		return pilaMuestras;
	}
	
	/** Obtiene un valor aproximado de la frecuencia.
	 * 
	 * @return la frecuencia
	 */
	public int getFrecuencia() {
		return (int) df.getFrecuencia();
	}
	
	/** Obtiene el número de potenciales compresiones (detectadas durante el análisis del buffer).
	 * 
	 * @return La cantidad de posibles oscilaciones
	 */
	public int getNumCompresiones() {
		return numCompresiones;
	}
	
	/** Obtiene el número de compresiones válidas (detectadas correctamente durante el análisis del buffer).
	 * 
	 * @return La cantidad de oscilaciones válidas
	 */
	public int getNumCompresionesValidas() {
		return ListaOscilaciones.size();
	}
	
	/** Obtiene el tamaño de la lista de oscilaciones
	 * 
	 * @return la capacidad de la lista de oscilaciones
	 */
	public int getSizeListaOscilaciones() {
		return ListaOscilaciones.size();
	}
	
	/** Cambia el objeto responsable se analizar la frecuencia.
	 * 
	 * @param df
	 */
	public void setDf(DetectorFrecuencia df) {
		this.df = df;
	}
	
	/** Obtiene la precisión unificada en el uso del buffer
	 *  
	 * @return la precisión
	 */
	public int getPrecisionMin() {
		return PRECISION;
	}
	
	/** Pone una precisión en el uso del buffer
	 *  
	 * @param i la precisión
	 */
	public void setPrecisionMin(int i) {
		PRECISION = i;
	}
	
	/** Obtiene la precisión máxima en el uso del buffer
	 *  
	 * @return la precisión máxima
	 */
	public double getPrecisionMax() {
		return MAX;
	}
	
	/** Pone una precisión máxima en el uso del buffer
	 *  
	 * @param i la precisión máxima
	 */
	public void setPrecisionMax(double i) {
		MAX = i;
	}
	
	/** Vacía la pila de datos y la lista de oscilaciones.
	 *  
	 */
	public void reset(){
		pilaMuestras.clear();
		ListaOscilaciones.clear();
		// Only samples, oscillations, bandera and the previous mark, which pointed into the
		// cleared stack, are cleared. Counters, sums and numCompresiones keep their values.
		bandera = false;
		marcaAnterior = 0;
	}
	
	/**
	 * Adds one valid oscillation to the sums behind the average getters. It also grades depth
	 * (xMedTotal * 100) and frequency as above, below or within the configured limits, which are
	 * read fresh on each call.
	 */
	private synchronized void valorarOscilacion(Oscilacion osc) {
		double xmaxIZQ = osc.getxMaxIzq();
		double xmaxDER = osc.getxMaxDer();
		double xmin = (Math.abs(osc.getxMinDer()));
		double x = osc.getxMedTotal() * 100;
		double f = osc.getFrec();
		
		try {
			CompresionMediaIZQ = CompresionMediaIZQ + xmaxIZQ;
			RelajacionMediaIZQ = RelajacionMediaIZQ + xmin;
			ProfundidadMediaIZQ = ProfundidadMediaIZQ + osc.getxMedMaxIzqMinDer();
			CompresionMediaDER = CompresionMediaDER + xmaxDER;
			RelajacionMediaDER = RelajacionMediaDER + xmin;
			ProfundidadMediaDER = ProfundidadMediaDER + osc.getxMedMaxDerMinDer();
			MediaVerdeDerRojoDer = MediaVerdeDerRojoDer + osc.getxMedMaxDerMinDer();
			MediaVerdeIzqRojoDer = MediaVerdeIzqRojoDer + osc.getxMedMaxIzqMinDer();
		} catch (Exception e) {
			// If a sum fails, this oscillation is taken off numCompresiones; it is still graded
			// and still added to the list by the caller.
			numCompresiones--;
		}
		
		if (x > Double.parseDouble(Configuracion.getAmpMax())){
			ProfundidadErrorExceso++;
		}else if (x < Double.parseDouble(Configuracion.getAmpMin())){
			ProfundidadErrorDefecto++;
		}else ProfundidadAciertos++;
		
		if (f > Double.parseDouble(Configuracion.getFrecMax())){
			FrecuenciaErrorExceso++;
		}else if (f < Double.parseDouble(Configuracion.getFrecMin())){
			FrecuenciaErrorDefecto++;
		}else FrecuenciaAciertos++;
	}
	
	/** Obtiene información sobre las oscilaciones detectadas
	 * 
	 * @return información sobre las oscilaciones detectadas
	 */
	public String getInfoOscilaciones(){
		return info;
	}
	
	public double getRelajacionMediaZ(){
		// These averages are over valid oscillations only and scaled by 100.
		return (this.RelajacionMediaIZQ / ListaOscilaciones.size()) * 100;
	}
	
	public double getCompresionMediaZ(){
		return (this.CompresionMediaIZQ / ListaOscilaciones.size()) * 100;
	}
	
	public double getProfundidadMediaZ(){
		return (this.ProfundidadMediaIZQ / ListaOscilaciones.size()) * 100;
	}
	
	public double getRelajacionMediaM(){
		return (this.RelajacionMediaDER / ListaOscilaciones.size()) * 100;
	}
	
	public double getCompresionMediaM(){
		return (this.CompresionMediaDER / ListaOscilaciones.size()) * 100;
	}
	
	public double getProfundidadMediaM(){
		return (this.ProfundidadMediaDER / ListaOscilaciones.size()) * 100;
	}
	
	public int getProfundidadAciertos(){
		return this.ProfundidadAciertos;
	}
	
	public int getFrecuenciaAciertos(){
		return this.FrecuenciaAciertos;
	}
	
	public int getProfundidadErrorExceso(){
		return this.ProfundidadErrorExceso;
	}
	
	public int getProfundidadErrorDefecto(){
		return this.ProfundidadErrorDefecto;
	}
	public int getFrecuenciaErrorExceso(){
		return this.FrecuenciaErrorExceso;
	}
	
	public int getFrecuenciaErrorDefecto(){
		return this.FrecuenciaErrorDefecto;
	}
	
	public int getLastMarc() {
		return this.marcaAjustada;
	}
	
	public void stop() {
		df.stop();
	}
	
	protected void finalize() throws Throwable {
		df.stop();
		super.finalize();
	}
	
	public void setAjustarMarca(boolean prueba) {
		this.ajustarMarca = prueba;
		
	}
	
	public long getTiempoMargen() {
		return tiempoMargen;
	}
	
	public void setTiempoMargen(long tiempo) {
		tiempoMargen = tiempo;
	}

	/**
	 * Every point is copied, so the result shares no Punto4DF with the input.
	 */
	public List<Punto4DF> clone(Collection<Punto4DF> coleccion){
		List<Punto4DF> aux = new LinkedList<Punto4DF>();
		for(Punto4DF punto4df : coleccion){
			aux.add(new Punto4DF(punto4df.getCoordenadaX(), punto4df.getCoordenadaY(), punto4df.getCoordenadaZ(), punto4df.getTime()));
		}
		return aux;
		
	}
	
	public double getMediaMaxIzqMinDer() {
		return (MediaVerdeIzqRojoDer / ListaOscilaciones.size()) * 100;
	}
	
	public double getMediaMaxDerMinDer() {
		return (MediaVerdeDerRojoDer / ListaOscilaciones.size()) * 100;
	}
	
	public int getModa() {
		int repeticionesModa = 0;
		int moda = 50;
		double x;
		int valores[] = new int[50];
		int indice = 0;
		for(Oscilacion osc : ListaOscilaciones){
			x = ((osc.getxMaxDer() + (Math.abs(osc.getxMinDer()) / 2) + ((osc.getxMaxIzq() + Math.abs(osc.getxMinDer())) / 2)) * 100);
			// Buckets are 2 units wide, in 50 slots.
			indice  = (int) Math.abs(x) / 2;
			Log.i("Indice",indice + "");
			valores[indice]++;
		}
		Log.i("MODA", listaToString(valores));
		indice = 0;
		// With >=, a tie goes to the later bucket. The method returns that bucket's position.
		for(int i : valores){
			if (i >= repeticionesModa){
				repeticionesModa = i;
				moda = indice;
			}
			indice++;
		}
		
		return moda;
	}
	
	private String listaToString(int[] lista){
		String toRet = "(";
		for(int d : lista){
			toRet += " " + d;
		}
		return toRet + " )";
	}

	public void setHandler(Handler handler) {
		handlerAnalisis = handler;
		df.setHandler(handler);
	}

	public void setFeedback(boolean b) {
		feedback = b;
		df.setFeedback(b);
	}
	
	
}
