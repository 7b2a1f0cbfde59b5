/*
 * Runs the app the way the launcher would inside Robolectric and walks through up to ten screens,
 * printing each one's visible text and saving a PNG of it. Each screen is built from the intent
 * the previous one started. The test then repeatedly idles the main looper, creates and starts any
 * services requested, and checks for the next started activity. mostrar and textos then dump the
 * screen, and Servidores.arrancar runs before any activity is built.
 */
package com.alsavel.rcpcoachlicencia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Ejemplo de arranque (no es una prueba): hace en Robolectric la parte del sistema Android y nada
 * mas. Busca la actividad MAIN/LAUNCHER en el manifiesto empaquetado, la lanza, crea y arranca los
 * servicios que la app pide, deja correr el looper principal y sigue las actividades que la app
 * abre; de cada pantalla imprime su clase y sus textos visibles y guarda un PNG en target/pantallas/.
 * Se lanza con: mvn -B test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

	@Test
	public void arrancar() throws Exception {
		Servidores.arrancar();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> lanzadores = app.getPackageManager().queryIntentActivities(intent, 0);
		// The first MAIN/LAUNCHER match in the packaged manifest becomes the starting screen.
		intent.setClassName(app, lanzadores.get(0).activityInfo.name);

		// n caps the walk at ten screens, so an app that keeps opening activities still ends the
		// run.
		for (int n = 1; intent != null && n <= 10; n++) {
			Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity actividad = Robolectric.buildActivity(clase, intent).setup().get();
			// Cleared so that the wait loop below stops only on an intent started by this
			// activity.
			intent = null;
			// Deja correr la app (hilos y looper) hasta que abre otra pantalla, o 5 s sin que lo haga.
			for (int espera = 0; espera < 50 && intent == null; espera++) {
				// Idling runs the tasks posted to the main looper, which may start services or
				// further activities.
				shadowOf(Looper.getMainLooper()).idle();
				Intent servicio;
				while ((servicio = shadowOf(app).getNextStartedService()) != null) {
					Class<? extends Service> s = Class.forName(servicio.getComponent().getClassName()).asSubclass(Service.class);
					// Started services are only recorded by Robolectric, so each one is created
					// here and given onStartCommand with flags 0 and startId 1.
					Robolectric.buildService(s, servicio).create().startCommand(0, 1);
				}
				intent = shadowOf(actividad).getNextStartedActivity();
				// Sleeping lets background threads progress between idles; 50 rounds of 100 ms
				// give the 5 s limit.
				if (intent == null) Thread.sleep(100);
			}
			mostrar(actividad, n);
		}
	}

	private void mostrar(Activity actividad, int n) throws Exception {
		System.out.println("== Pantalla " + n + ": " + actividad.getClass().getSimpleName());
		View raiz = actividad.getWindow().getDecorView();
		textos(raiz);
		// Only the latest dialog is checked, and only while it is still showing.
		Dialog dialogo = ShadowDialog.getLatestDialog();
		if (dialogo != null && dialogo.isShowing()) {
			System.out.println("   [dialogo]");
			textos(dialogo.getWindow().getDecorView());
		}
		File carpeta = new File("target/pantallas");
		carpeta.mkdirs();
		// Bitmap.createBitmap rejects zero sizes, so a view that was never laid out still yields a
		// 1 by 1 image.
		Bitmap imagen = Bitmap.createBitmap(Math.max(raiz.getWidth(), 1), Math.max(raiz.getHeight(), 1), Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(imagen));
		File png = new File(carpeta, n + "-" + actividad.getClass().getSimpleName() + ".png");
		try (FileOutputStream salida = new FileOutputStream(png)) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
		}
		System.out.println("   (imagen: " + png + ")");
	}

	private void textos(View v) {
		// Hidden views and their whole subtrees are skipped, so only what is on screen gets
		// printed.
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("   " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos(((ViewGroup) v).getChildAt(i));
		}
	}
}
