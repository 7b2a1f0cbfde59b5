/*
 * Builds an ACTION_SEND email intent with one recipient, a subject and a body, and opens it in a
 * chooser through the context that Configuracion holds. The setters must be called before run, or
 * the unset extras stay null.
 */
package com.alsavel.rcpcoachlicencia.hilos;

import android.content.Intent;

import com.alsavel.rcpcoachlicencia.configuracion.Configuracion;

public class hiloCorreo implements Runnable {

	private String info;
	private String destinity;
	private String subject;
	
	@Override
	public void run() {
		Intent itSend = new Intent(android.content.Intent.ACTION_SEND);
		itSend.setType("plain/text");
		itSend.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{destinity});
		itSend.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		itSend.putExtra(android.content.Intent.EXTRA_TEXT, info);
		Configuracion.getContext().startActivity(Intent.createChooser(itSend, "Send mail..."));
		
	}
	
	public void setInfo(String info){
		this.info = info;
	}
	public void setDestinity(String destinity){
		this.destinity= destinity;
	}
	public void setSubject(String subject){
		this.subject = subject;
	}
	
	

}
