/*
 * Reads the last products sync date through stp_infoSync. It returns an empty string when the
 * procedure finds no row.
 */
package gardeRia.utils;

/**
 * Fechas de las ultimas sincronizaciones
 */
public class SyncData
{
	/**
	 * @return La fecha de la ultima sincronizacion de productos, "" si no la hay
	 */
	public String getSyncProductos() throws Exception
	{
		String fecha = "";
		DBO db = new DBO();
		db.prepare("{CALL stp_infoSync(?)}");
		db.bindString(1, "productos");
		db.execute();
		if (db.first()) {
			fecha = DBO.rs.getString("fecha");
		}
		db.close();
		return fecha;
	}
}
