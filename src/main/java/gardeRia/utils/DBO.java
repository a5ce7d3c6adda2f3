/*
 * Wraps one JDBC connection for calling stored procedures, in the order prepare, bind, execute,
 * then first/next/fetchRow to read rows. Every instance opens its own connection from
 * ConnectionsConfig, and callers end it with close(), or with rollback() after begin(). The result
 * is kept in the static rs, so an execute on any instance replaces the rows another caller may
 * still be reading.
 */
package gardeRia.utils;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Acceso a la base de datos local
 */
public class DBO
{
	/** El resultado de la ultima consulta ejecutada */
	public static ResultSet rs;

	private Connection conn;
	private CallableStatement stmt;

	/**
	 * Abre la conexion con los datos de connections.properties
	 */
	public DBO() throws IOException, SQLException
	{
		ConnectionsConfig config = new ConnectionsConfig();
		conn = DriverManager.getConnection(config.getDbUrl(), config.getDbUser(), config.getDbPassword());
	}

	/**
	 * @param sql La llamada a preparar, por ejemplo "{CALL stp_infoVenta(?)}"
	 */
	public void prepare(String sql) throws SQLException
	{
		// Scrollable so that callers can rewind DBO.rs with beforeFirst().
		stmt = conn.prepareCall(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	}

	/**
	 * @param valor El texto a ligar; null liga NULL
	 */
	public void bindString(int indice, String valor) throws SQLException
	{
		stmt.setString(indice, valor);
	}

	public void bindInt(int indice, int valor) throws SQLException
	{
		stmt.setInt(indice, valor);
	}

	public void bindFloat(int indice, float valor) throws SQLException
	{
		stmt.setFloat(indice, valor);
	}

	/**
	 * Ejecuta la consulta preparada y deja su resultado en DBO.rs (null si no regresa filas)
	 */
	public void execute() throws SQLException
	{
		// execute() returns false when the call yields only an update count. In that case rs is
		// null, and first, next and fetchRow must not be called.
		rs = stmt.execute() ? stmt.getResultSet() : null;
	}

	public boolean first() throws SQLException
	{
		// Returns false on an empty result, which is how Sucursal and SyncData keep their default
		// when no row exists.
		return rs.first();
	}

	public boolean next() throws SQLException
	{
		return rs.next();
	}

	/**
	 * @return Los valores de la fila actual, sin mover el cursor
	 */
	public Object[] fetchRow() throws SQLException
	{
		// JDBC columns are 1-based, so array slot i holds column i+1: a three-column row fills
		// slots 0 to 2 from columns 1 to 3.
		Object[] row = new Object[rs.getMetaData().getColumnCount()];
		for (int i = 0; i < row.length; i++) {
			row[i] = rs.getObject(i + 1);
		}
		return row;
	}

	/**
	 * Inicia una transaccion: nada se guarda hasta commit()
	 */
	public void begin() throws SQLException
	{
		// Autocommit stays off for the rest of this connection's life, so every later statement
		// needs commit() or rollback().
		conn.setAutoCommit(false);
	}

	public void commit() throws SQLException
	{
		conn.commit();
	}

	/**
	 * Deshace la transaccion abierta y cierra la conexion
	 */
	public void rollback()
	{
		try {
			// Rollback also closes the connection, so the instance cannot be reused afterwards.
			conn.rollback();
			conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void close() throws SQLException
	{
		conn.close();
	}
}
