/*
 * Holds a branch name that loadSucursal fills from stp_infoSucursal. When no row comes back, the
 * name keeps its previous value, initially empty.
 */
package gardeRia.utils;

/**
 * Datos de la sucursal
 */
public class Sucursal
{
	private String nombre = "";

	/**
	 * @return El nombre de la sucursal
	 */
	public String getNombre() {
		return nombre;
	}

	/**
	 * Carga de la BD los datos de la sucursal
	 * @param idSucursal La sucursal a cargar
	 */
	public void loadSucursal(int idSucursal) throws Exception
	{
		DBO db = new DBO();
		db.prepare("{CALL stp_infoSucursal(?)}");
		db.bindInt(1, idSucursal);
		db.execute();
		if (db.first()) {
			nombre = DBO.rs.getString("nombre");
		}
		db.close();
	}
}
