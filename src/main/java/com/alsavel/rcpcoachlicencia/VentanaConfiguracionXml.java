/*
 * A settings screen inflated from an XML preference resource that shows each stored value in its
 * preference's title and checks new entries against their paired limits. onCreate binds the
 * Configuracion and ConfiguracionObjetivo contexts, applies the saved locale, looks up the seven
 * preferences and loads the profile through Patron. onResume refreshes the titles and starts
 * listening for changes, and onPause stops listening. On a change, onSharedPreferenceChanged keeps
 * the target frequency between the minimum and maximum frequency, and keeps each minimum no
 * greater than its maximum. Accepted values are copied into ConfiguracionObjetivo, and rejected
 * ones are reset from it with an alert.
 */
package com.alsavel.rcpcoachlicencia;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.alsavel.rcpcoachlicencia.beans.Patron;
import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;
import com.alsavel.rcpcoachlicencia.configuracion.ConfiguracionObjetivo;
import com.alsavel.rcpcoachlicencia.util.Locales;
import com.alsavel.rcpcoachlicencia.util.Notificador;

public class VentanaConfiguracionXml extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * These fields are set only by the findPreference lookups in onCreate, which must run before
	 * onResume and the change handler touch them.
	 */
	EditTextPreference nombre;
	EditTextPreference tiempo;
	ListPreference frecMetronomo;
	ListPreference frecMin;
	ListPreference frecMax;
	ListPreference amplMin;
	ListPreference amplMax;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Seteo el contexto    
	    Configuracion.setContext(this);
	    
	    //Cargo localización seleccionada
	  	String locale = Configuracion.getLocale();
	    Log.i("LOCALE-CONF", locale);
		// The locale is applied before addPreferencesFromResource, so the inflated screen takes
		// the chosen language; an empty setting leaves the locale unchanged.
		if (!locale.isEmpty()) Locales.changeLocales(getBaseContext(), locale);	
		addPreferencesFromResource(R.xml.configuracion);


		// The change handler reads its fallback values from ConfiguracionObjetivo, so it is bound
		// here to the current objective type.
		ConfiguracionObjetivo.setContext(this, Configuracion.getTipoObj());

		
		 // Each lookup uses the same Configuracion key constant that onSharedPreferenceChanged
		 // compares against, and each cast needs the XML entry to be of that preference type.
		 nombre = (EditTextPreference) getPreferenceScreen().findPreference(Configuracion.nombre);
		 tiempo = (EditTextPreference) getPreferenceScreen().findPreference(Configuracion.tiempo);
		 frecMetronomo = (ListPreference) getPreferenceScreen().findPreference(Configuracion.frec);
		 frecMin = (ListPreference) getPreferenceScreen().findPreference(Configuracion.frecMin);
		 frecMax = (ListPreference) getPreferenceScreen().findPreference(Configuracion.frecMax);
		 amplMin = (ListPreference) getPreferenceScreen().findPreference(Configuracion.ampMin);
		 amplMax = (ListPreference) getPreferenceScreen().findPreference(Configuracion.ampMax);


		Patron.cargarPerfil(Configuracion.getTipoObj(), Configuracion.getEmergencia());

	}


	@Override
	protected void onResume() {
		super.onResume();
		
		// The titles are rebuilt on every resume as label plus the stored value in parentheses, so
		// changes made while the screen was hidden still appear.
		nombre.setTitle(getString(R.string.configuracion_nombre) + " (" + Configuracion.getNombre() + ")");
		tiempo.setTitle(getString(R.string.configuracion_tiempo) + " (" + Configuracion.getTiempo() + ")");
		frecMetronomo.setTitle(getString(R.string.configuracion_frecObjetivo) + " (" + Configuracion.getFrec() + ")");
		frecMin.setTitle(getString(R.string.configuracion_frecMinima) + " (" + Configuracion.getFrecMin() + ")");
		frecMax.setTitle(getString(R.string.configuracion_frecMaxima) + " (" + Configuracion.getFrecMax() + ")");
		amplMin.setTitle(getString(R.string.configuracion_amplMinima) + " (" + Configuracion.getAmpMin() + ")");
		amplMax.setTitle(getString(R.string.configuracion_amplMax) + " (" + Configuracion.getAmpMax() + ")");
		// Registering here and unregistering in onPause means the handler only runs while the
		// screen is in the foreground.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) { 

		// The key checks are separate if statements that each compare against a different
		// constant, so one change updates only its own preference.
		if (key.equals(Configuracion.nombre)){

			nombre.setTitle(getString(R.string.configuracion_nombre) + " (" + Configuracion.getNombre() + ")");

		}
		if (key.equals(Configuracion.tiempo)){

			tiempo.setTitle(getString(R.string.configuracion_tiempo) + " (" + Configuracion.getTiempo() + ")");
			// Values above 900 only raise a warning and the entered time is kept. An empty text is
			// replaced by the objective's time; setText runs this handler again with it.
			if (tiempo.getText().isEmpty()){
				tiempo.setText(ConfiguracionObjetivo.getTiempo());
			}else if (Integer.parseInt(tiempo.getText())>900){ 
				Notificador.crearDialogoAlerta(this, getString(R.string.dialogo_alertaTiempoMaximo)).show();
			}
		}
		if (key.equals(Configuracion.frec)){ 

			// The target is tested against the minimum and then against the maximum. For example,
			// with min 100, max 120 and a choice of 90, the first test fails, the value is set to
			// ConfiguracionObjetivo's minimum and an alert is shown, and the second test then runs
			// on that new value.
			if (Integer.parseInt(frecMetronomo.getValue()) >= Integer.parseInt(frecMin.getValue())) {
				frecMetronomo.setTitle(getString(R.string.configuracion_frecObjetivo)  + " (" + Configuracion.getFrec() + ")");
				ConfiguracionObjetivo.setFrec(Configuracion.getFrec());
			} else {
				frecMetronomo.setValue(ConfiguracionObjetivo.getFrecMin());
				Notificador.crearDialogoAlerta(this, getString(R.string.dialogo_alertaFrecuenciaMenor)).show();
			}
			
			if (Integer.parseInt(frecMetronomo.getValue()) <= Integer.parseInt(frecMax.getValue())) {
				frecMetronomo.setTitle(getString(R.string.configuracion_frecObjetivo)  + " (" + Configuracion.getFrec() + ")");
				ConfiguracionObjetivo.setFrec(Configuracion.getFrec());
			} else {
				frecMetronomo.setValue(ConfiguracionObjetivo.getFrecMin());
				Notificador.crearDialogoAlerta(this, getString(R.string.dialogo_alertaFrecuenciaMayor)).show();
			}
		}
		
		// The new minimum is accepted only if it is not above the current maximum. For example,
		// with max 120, a minimum of 130 is set back to the last accepted value in
		// ConfiguracionObjetivo.
		if (key.equals(Configuracion.frecMin)){ 

			if (Integer.parseInt(frecMin.getValue()) <= Integer.parseInt(frecMax.getValue())) {
				frecMin.setTitle(getString(R.string.configuracion_frecMinima)  + " (" + Configuracion.getFrecMin() + ")");
				ConfiguracionObjetivo.setFrecMin(Configuracion.getFrecMin());
			} else {
				frecMin.setValue(ConfiguracionObjetivo.getFrecMin());
				Notificador.crearDialogoAlerta(this, getString(R.string.dialogo_alertaFrecMinimaMayor)).show();
			}
		}

		// This mirrors the minimum check, and an equal minimum and maximum is accepted.
		if (key.equals(Configuracion.frecMax)){

			if (Integer.parseInt(frecMax.getValue()) >= Integer.parseInt(frecMin.getValue())) {
				frecMax.setTitle(getString(R.string.configuracion_frecMaxima)  + " (" + Configuracion.getFrecMax() + ")");
				ConfiguracionObjetivo.setFrecMax(Configuracion.getFrecMax());
			} else {
				frecMax.setValue(ConfiguracionObjetivo.getFrecMax());
				Notificador.crearDialogoAlerta(this, getString(R.string.dialogo_alertaFrecMaximaMenor)).show();
			}
		}

		// Amplitudes are compared as doubles, so the list values may be decimals, and equal bounds
		// pass.
		if (key.equals(Configuracion.ampMin)){

			if (Double.parseDouble(amplMin.getValue()) <= Double.parseDouble(amplMax.getValue())) {
				amplMin.setTitle(getString(R.string.configuracion_amplMinima)  + " (" + Configuracion.getAmpMin() + ")");
				ConfiguracionObjetivo.setAmpMin(Configuracion.getAmpMin());
			} else {
				amplMin.setValue(ConfiguracionObjetivo.getAmpMin());
				Notificador.crearDialogoAlerta(this, getString(R.string.dialogo_alertaAmplitudMin)).show();
			}
		}
		
		// A maximum below the current minimum is restored from ConfiguracionObjetivo.
		if (key.equals(Configuracion.ampMax)){

			if (Double.parseDouble(amplMax.getValue()) >= Double.parseDouble(amplMin.getValue())) {
				amplMax.setTitle(getString(R.string.configuracion_amplMax)  + " (" + Configuracion.getAmpMax() + ")");
				ConfiguracionObjetivo.setAmpMax(Configuracion.getAmpMax());
			} else {
				amplMax.setValue(ConfiguracionObjetivo.getAmpMax());
				Notificador.crearDialogoAlerta(this, getString(R.string.dialogo_alertaAmplitudMax)).show();
			}
		}
		
	}

}
