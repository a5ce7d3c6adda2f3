/*
 * Posts an already form-encoded body to a central module URL and returns the whole response as
 * UTF-8 text. Callers must encode the parameters themselves, because the body is sent unchanged.
 */
package gardeRia.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Comunicacion con los modulos centrales
 */
public class HttpConnect
{
	/**
	 * Envia un POST con el cuerpo tal cual, como formulario
	 * @return El texto de la respuesta; un estado de error lanza IOException
	 */
	public String HTTPPostRequest(String url, String body) throws IOException
	{
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestMethod("POST");
		// Must be set before getOutputStream, otherwise the connection refuses to write a request
		// body.
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// The body is written and its stream closed before the response is read, which completes
		// the request.
		try (OutputStream out = con.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws an IOException naming the status when it is 400 or above.
		try (InputStream in = con.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
