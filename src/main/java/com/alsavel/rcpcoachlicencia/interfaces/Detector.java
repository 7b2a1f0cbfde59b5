/*
 * Contract for a detector fed Punto4DF samples. addMuestra returns an Oscilacion and
 * analizarMuestra returns a boolean. Its time margin and minimum and maximum precision can be read
 * and set, and it reports its oscillation count and its list of compressions.
 */
package com.alsavel.rcpcoachlicencia.interfaces;

import com.alsavel.rcpcoachlicencia.beans.Oscilacion;
import com.alsavel.rcpcoachlicencia.beans.Punto4DF;

import java.util.List;

public interface Detector {

	public Oscilacion addMuestra(Punto4DF muestra);
	public boolean analizarMuestra(Punto4DF muestra);
	public boolean estaCapturando();
	public long getTiempoMargen();
	public int getPrecisionMin();
	public int getPrecisionMax();
	public void setTiempoMargen(long tiempo);
	public void setPrecisionMin(int precisionMin);
	public void setPrecisionMax(int precisionMax);
	public int getNumOscilaciones();
	public List<Oscilacion> getListaCompresiones();
	
}
