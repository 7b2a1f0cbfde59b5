/*
 * Shows a learning screen with six resuscitation steps, where each step opens a dialog with
 * pictures, a title and a spoken audio clip. onCreate applies the saved locale, fills the header
 * and the CPR-mode footer, and gives each step's button and its surrounding row the same listener
 * field. Each step listener builds a fresh dialog, starts its clip on the shared soundManager, and
 * releases it when the accept button is pressed or the dialog is cancelled. The three dialogs
 * built from the four-button layout also let the user switch the top picture between infant,
 * child, pregnant and adult versions. The options menu moves to the other main screens.
 */
package com.alsavel.rcpcoachlicencia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;
import com.alsavel.rcpcoachlicencia.util.Locales;
import com.alsavel.rcpcoachlicencia.util.SoundManager;

public class Aprendizaje extends Activity
{
	/**
	 * Holds the header text read from resources. It is a separate thing from the local TextView of
	 * the same name in onCreate.
	 */
	private String textoHeader;
	private SoundManager soundManager;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The locale change comes before setContentView and every getString below, so the layout
		// and the strings are loaded after the change.
		super.onCreate(savedInstanceState);

		// Guardar el contexto en la clase Configuracion.
		Configuracion.setContext(this);
		// Obtener el locales desde la configuracion.
		String locale = Configuracion.getLocale();
		Log.i("LOCALE-CONF", locale);

		// An empty locale leaves the base context unchanged, so the screen uses whatever locale it
		// already has.
		if (!locale.isEmpty())
		{
			Locales.changeLocales(this.getBaseContext(), locale);
		}

		setContentView(R.layout.activity_aprendizaje);

		textoHeader = getString(R.string.aprendizaje_textoheader);
		ViewGroup groupHeader = (ViewGroup) this.findViewById(R.id.header);
		// This local TextView hides the String field of the same name, so the next line must use
		// this.textoHeader to get the text.
		TextView textoHeader = (TextView) groupHeader.findViewById(R.id.TextViewHeader);
		textoHeader.setText(this.textoHeader);

		// One player serves the whole screen. Every step dialog plays through it and releases it
		// on accept or cancel, and onDestroy releases it too.
		soundManager = new SoundManager(this);

		// The video opens in whatever app handles an ACTION_VIEW of the web address, not inside
		// this screen.
		Button video = (Button) findViewById(R.id.button_ver_video);
		video.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String url = "http://vimeo.com/77538329";
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
			}
		});

		ViewGroup grupo = (ViewGroup) this.findViewById(R.id.footer);

		TextView textoFooterRCP = (TextView) grupo.findViewById(R.id.TextViewFooterRCP);
		// RCP_SOLO_MANOS shows the hands-only footer. Any other value shows the 30:2 one.
		int resId = (Configuracion.getRCP() == Configuracion.RCP_SOLO_MANOS) ? R.string.footer_solo_manos : R.string.footer_30_2;
		textoFooterRCP.setText(resId);

		TextView txtFooter = (TextView) grupo.findViewById(R.id.TextFooter);
		// Tapping the footer text opens a web page in an external app through ACTION_VIEW.
		txtFooter.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String url = "http://www.empresa.example";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});

		// Each step listener is a field, so the button and its row (set further down) share one
		// instance, and either tap opens the same dialog.
		Button btAsegurar = (Button) findViewById(R.id.buttonAsegurar);
		btAsegurar.setOnClickListener(pulsarAsegurar);

		Button btConsciencia = (Button) findViewById(R.id.buttonConsciencia);
		btConsciencia.setOnClickListener(pulsarConsciencia);

		Button btRespirar = (Button) findViewById(R.id.buttonRespiracion);
		btRespirar.setOnClickListener(pulsarRespiracion);

		Button btUbicacion = (Button) findViewById(R.id.buttonUbicacion);
		btUbicacion.setOnClickListener(pulsarUbicacion);

		Button btAlertar = (Button) findViewById(R.id.buttonAlertar);
		btAlertar.setOnClickListener(pulsarAlertar);

		Button btIniciar = (Button) findViewById(R.id.buttonIniciaRcp);
		btIniciar.setOnClickListener(pulsarIniciarRcp);

		// The rows repeat the button wiring so that the whole row area responds, not only the
		// button.
		LinearLayout llAsegurar = (LinearLayout) findViewById(R.id.linearLayoutAsegurar);
		llAsegurar.setOnClickListener(pulsarAsegurar);

		LinearLayout llConsciencia = (LinearLayout) findViewById(R.id.linearLayoutConsciencia);
		llConsciencia.setOnClickListener(pulsarConsciencia);

		LinearLayout llRespirar = (LinearLayout) findViewById(R.id.linearLayoutRespiracion);
		llRespirar.setOnClickListener(pulsarRespiracion);

		LinearLayout llUbicacion = (LinearLayout) findViewById(R.id.linearLayoutUbicacion);
		llUbicacion.setOnClickListener(pulsarUbicacion);

		LinearLayout llAlertar = (LinearLayout) findViewById(R.id.linearLayoutAlertar);
		llAlertar.setOnClickListener(pulsarAlertar);

		LinearLayout llIniciar = (LinearLayout) findViewById(R.id.linearLayoutIniciaRcp);
		llIniciar.setOnClickListener(pulsarIniciarRcp);
	}

	/**
	 * A step dialog that goes away with the screen, as on a rotation, passes neither accept nor
	 * cancel, so the sound is released here too.
	 */
	@Override
	protected void onDestroy()
	{
		soundManager.release();
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.activity_aprendizaje, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Starts at true because the three known items are handled here. Only the default branch
		// asks the superclass.
		boolean si = true;
		Intent i = null;

		switch (item.getItemId())
		{
			// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above the target if the target is
			// already in the task, so the target comes back to the top instead of being stacked
			// again.
			case R.id.menu_inicio:
			{
				i = new Intent(this, Inicio.class);
				// Evita volver al activity que viene.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				break;
			}

			case R.id.menu_entrenamiento:
			{
				i = new Intent(this, Entrenamiento.class);
				// Evita volver al activity que viene.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				break;
			}

			case R.id.menu_intervencion:
			{
				i = new Intent(this, Intervencion.class);
				// Evita volver al activity que viene.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				break;
			}

			default:
			{
				si = super.onOptionsItemSelected(item);
			}
		}
		return si;
	}

	/**
	 * All six dialogs share this cancel listener. A cancel (back key or tap outside) does not go
	 * through the accept button, so without this the clip would keep its player. A plain dismiss()
	 * does not call it.
	 */
	private OnCancelListener onCancelDialog = new OnCancelListener()
	{
		@Override
		public void onCancel(DialogInterface dialog)
		{
			soundManager.release();
		}
	};

	/**
	 * The dialog is kept in a field because the accept listener is built before the dialog exists.
	 * It reads dialogo only when clicked, after create() has set it.
	 */
	private OnClickListener pulsarAsegurar = new OnClickListener()
	{
		private AlertDialog dialogo;

		@Override
		public void onClick(View v)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(Aprendizaje.this);
			// The view is inflated with no parent because the builder attaches it through setView.
			View vista = Aprendizaje.this.getLayoutInflater().inflate(R.layout.dialog_imagen, null);

			Button b = (Button) vista.findViewById(R.id.dialog_imagen_aceptar);

			ImageView imagen = (ImageView) vista.findViewById(R.id.imageView_dialog);
			imagen.setImageResource(R.drawable.foto15);

			ViewGroup group = (ViewGroup) vista.findViewById(R.id.header);
			TextView textoHeader = (TextView) group.findViewById(R.id.TextViewHeader);
			textoHeader.setText(getString(R.string.aprendizaje_textoAsegura));

			// The clip starts before the dialog is built and shown, so audio begins as the dialog
			// appears.
			soundManager.play(R.raw.asegurar);

			b.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Release comes before dismiss, so the player is freed whether or not
					// dismissing triggers anything else.
					soundManager.release();
					dialogo.dismiss();
				}
			});

			builder.setView(vista);
			dialogo = builder.create();
			// The cancel listener is set on the built dialog, so every way of closing it except
			// onDestroy frees the sound.
			dialogo.setOnCancelListener(onCancelDialog);
			dialogo.show();
		}
	};

	private OnClickListener pulsarConsciencia = new OnClickListener()
	{
		private AlertDialog dialogo;
		// Kept as a field so the four victim-group listeners below can change the top picture
		// after onClick returns.
		private ImageView imageTop;

		@Override
		public void onClick(View v)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(Aprendizaje.this);
			View vista = getLayoutInflater().inflate(R.layout.dialog_4botones_5imagenes, null);

			Button b = (Button) vista.findViewById(R.id.dialog_imagen_aceptar);

			imageTop = (ImageView) vista.findViewById(R.id.imageView_dialog);
			// foto18 is both the starting picture and the one the adult button restores, so adult
			// is the default view.
			imageTop.setImageResource(R.drawable.foto18);

			TextView textoExtra = (TextView) vista.findViewById(R.id.textViewExtra);
			textoExtra.setText(getString(R.string.aprendizaje_textoNoResponde));

			// Unlike the respiration and start-CPR dialogs, this one keeps the second picture
			// visible under the extra text.
			ImageView imagen2 = (ImageView) vista.findViewById(R.id.imageView_dialog2);
			imagen2.setImageResource(R.drawable.foto16);

			Button bl = (Button) vista.findViewById(R.id.buttonLactante);
			// Each group button swaps only the top picture. The header, extra text and second
			// picture stay as set.
			bl.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					imageTop.setImageResource(R.drawable.foto01);
				}
			});

			Button bn = (Button) vista.findViewById(R.id.buttonNinho);
			bn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					imageTop.setImageResource(R.drawable.foto05);
				}
			});

			Button be = (Button) vista.findViewById(R.id.buttonEmbarazada);
			be.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					imageTop.setImageResource(R.drawable.foto09);
				}
			});

			Button ba = (Button) vista.findViewById(R.id.buttonAdulto);
			ba.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					imageTop.setImageResource(R.drawable.foto18);
				}
			});

			ViewGroup group = (ViewGroup) vista.findViewById(R.id.header);
			TextView textoHeader = (TextView) group.findViewById(R.id.TextViewHeader);
			textoHeader.setText(getString(R.string.aprendizaje_textoConsciencia));

			soundManager.play(R.raw.consciente);

			b.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					soundManager.release();
					dialogo.dismiss();
				}
			});

			builder.setView(vista);
			dialogo = builder.create();
			dialogo.setOnCancelListener(onCancelDialog);
			dialogo.show();
		}
	};

	/**
	 * Same pattern as the consciousness dialog with a different set of pictures: foto19 for adult,
	 * foto02, foto06 and foto10 for infant, child and pregnant.
	 */
	private OnClickListener pulsarRespiracion = new OnClickListener()
	{
		private AlertDialog dialogo;
		private ImageView imageTop;

		@Override
		public void onClick(View v)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(Aprendizaje.this);
			View vista = getLayoutInflater().inflate(R.layout.dialog_4botones_5imagenes, null);

			Button b = (Button) vista.findViewById(R.id.dialog_imagen_aceptar);

			imageTop = (ImageView) vista.findViewById(R.id.imageView_dialog);
			imageTop.setImageResource(R.drawable.foto19);

			ImageView imagen2 = (ImageView) vista.findViewById(R.id.imageView_dialog2);
			// GONE hides the second picture and also frees its space in the layout, unlike
			// INVISIBLE.
			imagen2.setVisibility(View.GONE);

			Button bl = (Button) vista.findViewById(R.id.buttonLactante);
			bl.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					imageTop.setImageResource(R.drawable.foto02);
				}
			});

			Button bn = (Button) vista.findViewById(R.id.buttonNinho);
			bn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					imageTop.setImageResource(R.drawable.foto06);
				}
			});

			Button be = (Button) vista.findViewById(R.id.buttonEmbarazada);
			be.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					imageTop.setImageResource(R.drawable.foto10);
				}
			});

			Button ba = (Button) vista.findViewById(R.id.buttonAdulto);
			ba.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					imageTop.setImageResource(R.drawable.foto19);
				}
			});

			ViewGroup group = (ViewGroup) vista.findViewById(R.id.header);
			TextView textoHeader = (TextView) group.findViewById(R.id.TextViewHeader);
			textoHeader.setText(getString(R.string.aprendizaje_textoRespiracion));

			soundManager.play(R.raw.respira);

			b.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					soundManager.release();
					dialogo.dismiss();
				}
			});

			builder.setView(vista);
			dialogo = builder.create();
			dialogo.setOnCancelListener(onCancelDialog);
			dialogo.show();
		}
	};

	/**
	 * Single-picture dialog built from dialog_imagen, like the secure-the-scene step, with no
	 * victim-group buttons.
	 */
	private OnClickListener pulsarUbicacion = new OnClickListener()
	{
		private AlertDialog dialogo;

		@Override
		public void onClick(View v)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(Aprendizaje.this);
			View vista = getLayoutInflater().inflate(R.layout.dialog_imagen, null);

			Button b = (Button) vista.findViewById(R.id.dialog_imagen_aceptar);

			ImageView imagen = (ImageView) vista.findViewById(R.id.imageView_dialog);
			imagen.setImageResource(R.drawable.foto14);

			ViewGroup group = (ViewGroup) vista.findViewById(R.id.header);
			TextView textoHeader = (TextView) group.findViewById(R.id.TextViewHeader);
			textoHeader.setText(getString(R.string.aprendizaje_textoUbicacion));

			soundManager.play(R.raw.ubicacion);

			b.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					soundManager.release();
					dialogo.dismiss();
				}
			});

			builder.setView(vista);
			dialogo = builder.create();
			dialogo.setOnCancelListener(onCancelDialog);
			dialogo.show();
		}
	};

	private OnClickListener pulsarAlertar = new OnClickListener()
	{
		private AlertDialog dialogo;

		@Override
		public void onClick(View v)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(Aprendizaje.this);
			View vista = getLayoutInflater().inflate(R.layout.dialog_imagen, null);

			Button b = (Button) vista.findViewById(R.id.dialog_imagen_aceptar);

			ImageView imagen = (ImageView) vista.findViewById(R.id.imageView_dialog);
			imagen.setImageResource(R.drawable.foto17);

			ViewGroup group = (ViewGroup) vista.findViewById(R.id.header);
			TextView textoHeader = (TextView) group.findViewById(R.id.TextViewHeader);
			// getText keeps any styling in the string resource, while getString would return only
			// plain text.
			CharSequence texto = getText(R.string.aprendizaje_textoAlertar);
			textoHeader.setText(texto);

			soundManager.play(R.raw.llama112);

			b.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					soundManager.release();
					dialogo.dismiss();
				}
			});

			builder.setView(vista);
			dialogo = builder.create();
			dialogo.setOnCancelListener(onCancelDialog);
			dialogo.show();
		}
	};

	private OnClickListener pulsarIniciarRcp = new OnClickListener()
	{
		private AlertDialog dialogo;
		private ImageView imageTop;

		@Override
		public void onClick(View v)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(Aprendizaje.this);
			LayoutInflater inflater = getLayoutInflater();
			// Here the clip starts before the view is inflated, earlier than in the other steps,
			// but still before the dialog is shown.
			soundManager.play(R.raw.rcp);
			View vista = inflater.inflate(R.layout.dialog_4botones_5imagenes, null);

			Button b = (Button) vista.findViewById(R.id.dialog_imagen_aceptar);

			imageTop = (ImageView) vista.findViewById(R.id.imageView_dialog);
			// foto20 is the default and is also what the adult button restores. Infant, child and
			// pregnant switch to foto03, foto08 and foto12.
			imageTop.setImageResource(R.drawable.foto20);

			ImageView imagen2 = (ImageView) vista.findViewById(R.id.imageView_dialog2);
			// As in the respiration dialog, the second picture is removed from the layout.
			imagen2.setVisibility(View.GONE);

			Button bl = (Button) vista.findViewById(R.id.buttonLactante);
			bl.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					imageTop.setImageResource(R.drawable.foto03);
				}
			});

			Button bn = (Button) vista.findViewById(R.id.buttonNinho);
			bn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					imageTop.setImageResource(R.drawable.foto08);
				}
			});

			Button be = (Button) vista.findViewById(R.id.buttonEmbarazada);
			be.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					imageTop.setImageResource(R.drawable.foto12);
				}
			});

			Button ba = (Button) vista.findViewById(R.id.buttonAdulto);
			ba.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Este es el que se ve por defecto.
					imageTop.setImageResource(R.drawable.foto20);
				}
			});

			ViewGroup group = (ViewGroup) vista.findViewById(R.id.header);
			TextView textoHeader = (TextView) group.findViewById(R.id.TextViewHeader);
			textoHeader.setText(getString(R.string.aprendizaje_textoIniciaRCP));

			// The accept button frees the rcp clip started at the top of this method before it
			// closes the dialog.
			b.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					soundManager.release();
					dialogo.dismiss();
				}
			});

			builder.setView(vista);
			dialogo = builder.create();
			dialogo.setOnCancelListener(onCancelDialog);
			dialogo.show();
		}
	};
}
