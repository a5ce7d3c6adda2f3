/*
 * Loads connections.properties from the working directory into each new instance and serves the
 * database credentials and the three central sync URLs from it. A missing file makes the
 * constructor throw IOException. A missing key makes its getter return null.
 */
package gardeRia.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Direcciones de conexion a la base de datos local y a los modulos centrales,
 * leidas de connections.properties en el directorio de trabajo
 */
public class ConnectionsConfig
{
	private Properties props = new Properties();

	public ConnectionsConfig() throws IOException
	{
		// try-with-resources closes the file even when load fails on a malformed file.
		try (FileInputStream in = new FileInputStream("connections.properties")) {
			props.load(in);
		}
	}

	public String getDbUrl() {
		return props.getProperty("db.url");
	}

	public String getDbUser() {
		return props.getProperty("db.user");
	}

	public String getDbPassword() {
		return props.getProperty("db.password");
	}

	public String getURLSyncProductos() {
		return props.getProperty("url.syncProductos");
	}

	public String getURLSyncPrecios() {
		return props.getProperty("url.syncPrecios");
	}

	public String getURLSyncVentas() {
		return props.getProperty("url.syncVentas");
	}
}
