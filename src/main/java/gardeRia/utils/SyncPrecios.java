/*
 * Replaces the local price lists with those returned by the central server, reporting progress to
 * an optional text area. The constructor does all the work: it posts the token and store id from
 * GeneralConfig and parses the reply as a JSON array. Then, in one DBO transaction, it clears the
 * prices, writes each entry and records the sync before committing.
 */
package gardeRia.utils;

import javax.swing.JTextArea;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Actualizador de listas de precios
 */
public class SyncPrecios {
	
	private JTextArea txtLog;
				
	public SyncPrecios(JTextArea log) {

		/* Imprime log */
		this.txtLog = log;
		
		addLog("Iniciando proceso de actualización de precios...\n");
		// Declared outside the try so the catch can roll back; it is still null if the request or
		// parsing fails, and at that point nothing has been written.
		DBO dbh = null;
		try {
									
			GeneralConfig gConfig = new GeneralConfig();			
			ConnectionsConfig config = new ConnectionsConfig();
			HttpConnect oHttp = new HttpConnect();
			
			addLog("Comunicando con módulos centrales...\n");
			
			/* Cargar precios */
			String serialization = "token=" + gConfig.getToken() + "&SucursalId=" + gConfig.getIdTienda();
			System.out.println("URL = " + config.getURLSyncPrecios());
			String retVal = oHttp.HTTPPostRequest(config.getURLSyncPrecios(), serialization);
			
			addLog("Actualizando listas de precios...\n");
			
			JSONArray jsonArray = new JSONArray(retVal);
			
			dbh = new DBO();
			// The old prices are deleted in the same transaction that writes the new ones.
			dbh.begin();

			/* Borra los precios actuales */
			dbh.prepare("{CALL stp_limpiarPrecios()}");
			dbh.execute();
			
			dbh.prepare("{CALL stp_updatePrecio(?,?,?,?,?,?,?)}");
    		// Each element needs every key read below; a missing key throws, and the rollback
    		// keeps the old prices.
    		for (int z = 0; z < (jsonArray.length()); z++) {
    			dbh.bindString(1, jsonArray.getJSONObject(z).getString("tipo").trim());
    			dbh.bindInt(2, jsonArray.getJSONObject(z).getInt("id_sucursal"));
    			dbh.bindInt(3, jsonArray.getJSONObject(z).getInt("id_producto"));    			
    			dbh.bindFloat(4, Float.parseFloat(jsonArray.getJSONObject(z).getString("precio")));
    			dbh.bindInt(5, jsonArray.getJSONObject(z).getInt("cantidad"));	
    			dbh.bindString(6, fechaNull(jsonArray.getJSONObject(z), "fecha_desde"));
    			dbh.bindString(7, fechaNull(jsonArray.getJSONObject(z), "fecha_hasta"));    			
    			dbh.execute();    			    			    			    			    			    			    			
			}
    		
    		addLog("Actualizando fecha última sincronización...\n");
    		dbh.prepare("{CALL stp_updateSync(?)}");
    		dbh.bindString(1, "precios");
    		dbh.execute();    	    		
    		dbh.commit();
    		dbh.close();    		
    		
    		addLog("Actualización de precios completa.\n\n");            		
    													
		} catch (Exception e) {	
			addLog("\nSe detectó un problema en la actualización de precios:\n" + e.getMessage() + "\n");
			e.printStackTrace();
			if (dbh != null) {
				dbh.rollback();
			}
		}
	}
		
	/**
     * Añade texto a la caja de texto
     * @param linea El mensaje para añadir
     */
    private void addLog(String linea)
    {
    	// A null text area is allowed and drops messages; otherwise the update call repaints at
    	// once so each line appears while the sync still runs on the calling thread.
    	if (this.txtLog != null)
    	{
    		this.txtLog.append(linea);
    		this.txtLog.update(this.txtLog.getGraphics());
    	}
    }
    
    /* Regresa nulo para la fechas */
    private String fechaNull(JSONObject src, String key)
    {
    	String retval = null;
    	// A JSON null is held as JSONObject.NULL, which equals null, so the procedure receives a
    	// real null rather than the text null.
    	if (src.get(key).equals(null))
    	{
    		retval = null;
    	}
    	else
    	{
    		retval = src.getString(key);
    	}
    	return retval;
    }
    
}
