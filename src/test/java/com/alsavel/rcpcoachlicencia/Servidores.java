/*
 * Manages one python3 server process shared by every test in the JVM. arrancar reads the server
 * address from stubs/hosts, starts the process with its output appended to the log, registers a
 * shutdown hook and waits until port 80 accepts connections. parar kills the process and waits for
 * it to exit. log returns everything recorded so far, which tests slice by a saved length. The
 * class lock serialises starts and stops from tests and from the hook.
 */
package com.alsavel.rcpcoachlicencia;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;

/**
 * Arranca los servidores de sustitucion de stubs/ (python3 stubs/servidores.py, puerto 80 de la
 * direccion que stubs/hosts les da) para
 * las pruebas y el ejemplo de arranque; se paran al terminar la JVM. Su registro queda en
 * target/servidores.log y los resultados subidos en target/resultados.txt.
 */
public class Servidores {

	public static final File LOG = new File("target/servidores.log");
	public static final File RESULTADOS = new File("target/resultados.txt");

	private static Process proceso;

	public static synchronized void arrancar() throws Exception {
		// A process that has died is started again.
		if (proceso != null && proceso.isAlive()) return;
		// La direccion es la que stubs/hosts da a los servidores.
		String direccion = "127.0.0.1";
		// The last matching line wins, and its first space-separated field is used. With no match
		// the default is kept.
		for (String linea : Files.readAllLines(new File("stubs/hosts").toPath())) {
			if (linea.endsWith(" licencia.servicio.example")) direccion = linea.split(" ")[0];
		}
		ProcessBuilder pb = new ProcessBuilder("python3", "stubs/servidores.py", "80", direccion);
		pb.environment().put("RESULTADOS", RESULTADOS.getPath());
		pb.redirectErrorStream(true);
		// Output is appended, so the log also keeps earlier runs, which is why tests compare from
		// a saved length.
		pb.redirectOutput(ProcessBuilder.Redirect.appendTo(LOG));
		proceso = pb.start();
		Runtime.getRuntime().addShutdownHook(new Thread(Servidores::parar));
		// Up to 100 connection attempts, each with a 200 ms timeout and a 100 ms pause, so about
		// 30 s at most.
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket()) {
				s.connect(new InetSocketAddress(direccion, 80), 200);
				return;
			} catch (Exception e) {
				// If the process has already exited, the log explains why it failed to start.
				if (!proceso.isAlive()) throw new IllegalStateException("stubs/servidores.py no arranca: " + log());
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("stubs/servidores.py no escucha en el puerto 80");
	}

	public static synchronized void parar() {
		if (proceso == null) return;
		proceso.destroy();
		try {
			proceso.waitFor();
		} catch (InterruptedException e) {
		}
		// Clearing the field lets the next arrancar start a new process.
		proceso = null;
	}

	/** Lo que los servidores han registrado hasta ahora. */
	public static String log() throws Exception {
		// Returns an empty string before the first start creates the file.
		return LOG.exists() ? new String(Files.readAllBytes(LOG.toPath()), "UTF-8") : "";
	}
}
