/*
 * Test helper that works on the local database with plain JDBC instead of DBO, and reads the
 * central stub data from stubs/central.json. Each valor call opens and closes its own connection
 * under JDBC's default autocommit, so every statement is saved immediately. Tests therefore see
 * each change without an explicit commit.
 */
package gardeRia.utils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.json.JSONObject;

/**
 * Acceso directo a la base local para preparar y revisar las pruebas
 */
class BaseDePruebas
{
	/** Los datos del servidor central de prueba */
	static JSONObject central() throws Exception
	{
		return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/central.json")), "UTF-8"));
	}

	/** Registra la tienda en el equipo con su sucursal */
	static void registrarTienda(int idTienda, String token, String logo) throws Exception
	{
		sql("DELETE FROM configuracion");
		// Column order is store id, default image, a desglosa flag, cash drawer, token, logo, as
		// GeneralConfigTest reads them back.
		sql("INSERT INTO configuracion VALUES (?, 'default.png', 1, 'LPT1', ?, ?)", idTienda, token, logo);
		// REPLACE keeps one branch row per id, so registering the same store twice does not fail
		// on a duplicate key.
		sql("REPLACE INTO sucursales VALUES (?, ?)", idTienda, "Sucursal " + idTienda);
	}

	static void sql(String sentencia, Object... valores) throws Exception
	{
		valor(sentencia, valores);
	}

	/** @return La primera columna de la primera fila, o null */
	static Object valor(String sentencia, Object... valores) throws Exception
	{
		ConnectionsConfig config = new ConnectionsConfig();
		try (Connection conn = DriverManager.getConnection(config.getDbUrl(), config.getDbUser(), config.getDbPassword());
				PreparedStatement stmt = conn.prepareStatement(sentencia)) {
			for (int i = 0; i < valores.length; i++) {
				stmt.setObject(i + 1, valores[i]);
			}
			// execute() returns false for INSERT, DELETE and REPLACE, so those statements yield
			// null instead of a value.
			if (!stmt.execute()) {
				return null;
			}
			ResultSet rs = stmt.getResultSet();
			return rs.next() ? rs.getObject(1) : null;
		}
	}
}
