/*
 * Sends one recorded sale to the central server and marks it as synced locally once the server
 * accepts it. The constructor reads the sale header, its items and its payments through three
 * stored procedures and appends them to one form-style body with the token and store id from
 * GeneralConfig. It then posts the body and checks the JSON reply.
 */
package gardeRia.utils;

import org.json.JSONObject;

/**
 * Sincronizador de venta
 */
public class SyncVenta {

	/**
	 * Metodo que sincroniza la venta enviada como parametro
	 * @param id_venta La venta a sincronizar
	 */
	public SyncVenta(int id_venta) {
		
		try {

			GeneralConfig gConfig = new GeneralConfig();			
			ConnectionsConfig config = new ConnectionsConfig();
			HttpConnect oHttp = new HttpConnect();
			
			DBO dbP = new DBO();			
			
    		/* Datos de la venta */
			dbP.prepare("{CALL stp_infoVenta(?)}");
			dbP.bindInt(1, id_venta);
			dbP.execute();
			dbP.first();
			
			// Header keys follow the venta[:name] pattern, such as venta[:total]; the token and
			// store id come from GeneralConfig, not from the sale row.
			String serialize = "token=" + gConfig.getToken() + "&venta[:id_sucursal]=" + gConfig.getIdTienda() + "&venta[:consecutivo]=" + DBO.rs.getString("consecutivo") + "&venta[:referencia]=" +
								DBO.rs.getString("referencia") + "&venta[:fecha]=" + DBO.rs.getDate("fecha") + "&venta[:hora]=" + DBO.rs.getString("hora") + "&venta[:factura]=" + DBO.rs.getInt("factura") + 
								"&venta[:subtotal]=" + DBO.rs.getFloat("subtotal") + "&venta[:iva]=" + DBO.rs.getFloat("iva") + "&venta[:total]=" + DBO.rs.getFloat("total") + "&venta[:id_usuario_venta]=" + DBO.rs.getInt("id_usuario_venta");

			/* Detalle de la venta */
			dbP.prepare("{CALL stp_syncVentaDetail(?)}");
			dbP.bindInt(1, id_venta);
			dbP.execute();

			DBO.rs.beforeFirst();
			int row = 0;
			while (dbP.next()) {
				dbP.fetchRow();
				// Each item gets its own index, so two detail rows produce items[0][...] and
				// items[1][...] keys; a sale with no detail rows adds no item keys.
				serialize += "&items[" + row + "][:id_producto]=" + DBO.rs.getInt("id_producto") + "&items[" + 
				row + "][:id_unidad_medida]=" + DBO.rs.getInt("id_unidad_medida") + "&items[" + 
				row + "][:cantidad]=" + DBO.rs.getInt("cantidad") + "&items[" + 
				row + "][:costo_unidad]=" + DBO.rs.getFloat("precio_unitario");
    			row++;
			}    			
    		    	    		   
			/* Pagos */
			dbP.prepare("{CALL stp_syncVentaPagos(?)}");
			dbP.bindInt(1, id_venta);
			dbP.execute();
			DBO.rs.beforeFirst();
			row = 0;
			while (dbP.next()) {
				dbP.fetchRow();
				serialize += "&pagos[" + row + "][:importe_cobro]=" + DBO.rs.getFloat("importe_cobro") + "&pagos[" +
				row + "][:cambio]=" + DBO.rs.getFloat("cambio") + "&pagos[" +
				row + "][:descuento]=" + DBO.rs.getFloat("descuento") + "&pagos[" +
				row + "][:id_forma_pago]=" + DBO.rs.getInt("id_forma_pago") + "&pagos[" +
				row + "][:fecha_pago]=" + DBO.rs.getDate("fecha_pago") + " " + DBO.rs.getTime("fecha_pago") + "&pagos[" +
				row + "][:id_usuario_pago]=" + DBO.rs.getInt("id_usuario_pago");
    			row++;
			}

			String retVal = oHttp.HTTPPostRequest(config.getURLSyncVentas(), serialize);
			JSONObject oRet = new JSONObject(retVal);

			System.out.println("Retorno = " + oRet.getInt("result"));
			// A result of 0 or less counts as a rejection and goes to the catch like any other
			// error.
			if (oRet.getInt("result") <= 0) {
				throw new Exception("Venta rechazada por el servidor central");
			}
			
			// The sale is marked as synced only after the response parses as JSON with a positive
			// "result". Any earlier exception leaves it unmarked.
			dbP.prepare("{CALL stp_updateSyncVenta(?)}");
			dbP.bindInt(1, id_venta);
			dbP.execute();    			
			dbP.close();
			
		} catch(Exception e) {
			// Errors are printed but not rethrown, so the constructor returns normally either way
			// and the caller cannot tell whether the sale was marked.
			System.out.println("Error al sincronizar la venta no. " + id_venta);
		}
		
	}	
}
