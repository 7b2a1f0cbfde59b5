/*
 * Contract for a store that keeps two lists, Punto4DF samples and Oscilacion records. Each list
 * can be replaced whole, extended one item at a time or read back, plus a clear operation.
 */
package com.alsavel.rcpcoachlicencia.interfaces;

import com.alsavel.rcpcoachlicencia.beans.Oscilacion;
import com.alsavel.rcpcoachlicencia.beans.Punto4DF;

import java.util.List;

public interface Almacen {
	
	public void setAlmacen4DF(List<Punto4DF> almacen4df);
	public void addPunto4DF(Punto4DF punto);
	
	public void setAlmacenOsci(List<Oscilacion> almacenOsci);
	public void addOscilacion(Oscilacion oscilacion);
	
	public List<Punto4DF> getAlmacen4DF();
	public List<Oscilacion> getAlmacenOsci();
	
	public void clear();

}
