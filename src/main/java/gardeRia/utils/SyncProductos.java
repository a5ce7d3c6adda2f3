/*
 * Writes the product catalog returned by the central server into the local database, reporting
 * progress to an optional text area. The constructor posts the token and the last product sync
 * value from SyncData, parses the reply as a JSON array and calls stp_updateProducto once per
 * element. It then records the sync and logs a count; any exception ends the run with a message in
 * the log.
 */
package gardeRia.utils;

import javax.swing.JTextArea;

import org.json.JSONArray;

/**
 * Actualizador de catalogo de productos
 */
public class SyncProductos {

	/* Imprime log */
	private JTextArea txtLog;
	
	public SyncProductos(JTextArea log) {

		/* Imprime log */
		this.txtLog = log;
		
		addLog("Iniciando proceso de actualización de productos...\n");
		try {
									
			GeneralConfig gConfig = new GeneralConfig();			
			ConnectionsConfig config = new ConnectionsConfig();
			SyncData syncs = new SyncData();
			HttpConnect oHttp = new HttpConnect();
			
			addLog("Comunicando con módulos centrales...\n");

			String serialization = "token=" + gConfig.getToken() + "&LastSync=" + syncs.getSyncProductos();			
			String retVal = oHttp.HTTPPostRequest(config.getURLSyncProductos(), serialization);
			
			addLog("Actualizando catálogo de productos...\n");
			
			JSONArray jsonArray = new JSONArray(retVal);
			
			DBO dbh = new DBO();

			// Declared outside the loop so its final value, the number of elements written, can be
			// logged afterwards; 120 elements leave it at 120, and an empty array leaves it at 0.
			int z = 0;
			
			dbh.prepare("{CALL stp_updateProducto(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
    		for (z = 0; z < jsonArray.length(); z++) {    			  			    			    			
    			dbh.bindInt(1, jsonArray.getJSONObject(z).getInt("id_producto"));
    			dbh.bindString(2, jsonArray.getJSONObject(z).getString("codigo"));
    			dbh.bindString(3, jsonArray.getJSONObject(z).getString("clave"));
    			dbh.bindString(4, jsonArray.getJSONObject(z).getString("nombre"));
    			dbh.bindString(5, jsonArray.getJSONObject(z).getString("modelo"));
    			dbh.bindString(6, jsonArray.getJSONObject(z).getString("descripcion"));
    			// Price and tax rate may be absent or empty, and strToFloat turns either into 0.0;
    			// the fields read with getString must be present.
    			dbh.bindFloat(7, strToFloat(jsonArray.getJSONObject(z).optString("precio_venta", null)));    			
    			dbh.bindFloat(8, strToFloat(jsonArray.getJSONObject(z).optString("tasa_iva", null)));
    			// Measurement fields and the image are optional; an absent one is stored as an
    			// empty string.
    			dbh.bindString(9, nullToBlank(jsonArray.getJSONObject(z).optString("peso", null)));
    			dbh.bindString(10, nullToBlank(jsonArray.getJSONObject(z).optString("longitud", null)));
    			dbh.bindString(11, nullToBlank(jsonArray.getJSONObject(z).optString("superficie", null)));
    			dbh.bindString(12, nullToBlank(jsonArray.getJSONObject(z).optString("volumen", null)));
    			dbh.bindInt(13, jsonArray.getJSONObject(z).getInt("id_unidad_medida"));
    			dbh.bindInt(14, jsonArray.getJSONObject(z).getInt("tipo_producto"));
    			dbh.bindInt(15, jsonArray.getJSONObject(z).getInt("iva_incluido"));
    			dbh.bindString(16, nullToBlank(jsonArray.getJSONObject(z).optString("imagen", null)));    			    			  
    			dbh.execute();    			    			    			    			    			    			    			  			    			    			  			
    			
    			addLog("+" + ((z % 45 == 0) ? "\n" : ""));
			}
    		
    		addLog("\nTotal de productos actualizados: " + Integer.toString(z) + "\n\n");    		
    		    		   
    		addLog("Actualizando fecha última sincronización...\n");
    		// Reached only after every element is written, so a failure partway leaves the sync
    		// record unchanged.
    		dbh.prepare("{CALL stp_updateSync(?)}");
    		dbh.bindString(1, "productos");
    		dbh.execute();    	    		
    		dbh.close();    		
    		
    		addLog("Actualización de productos completa.\n\n");            		

		} catch (Exception e) {	
			
			addLog("\nSe detectó un problema en la actualización de productos:\n" + e.getMessage() + "\n");
						
		}
	}
	
	/**
     * Añade texto a la caja de texto
     * @param linea El mensaje para añadir
     */
    private void addLog(String linea)
    {
    	if (this.txtLog != null)
    	{
    		this.txtLog.append(linea);
    		this.txtLog.update(this.txtLog.getGraphics());
    	}
    }
    
    /* Regresa espacio en blanco cuando es nulo */
    private String nullToBlank(String src)
    {    	
    	if (src == null)
    	{
    		src = "";
    	}    
    	return src;
    }
    
    /* Regresa 0 cuando es nulo o vacio */
    private Float strToFloat(String src)
    {
    	// Example: null or "" gives 0.0 and "16.5" gives 16.5; other non-numeric text throws and
    	// stops the sync.
    	if ((src == null) || (src.equals("")))
    	{
    		src = "0.0";
    	}
    	return Float.parseFloat(src);
    } 
}
