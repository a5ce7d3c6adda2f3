/*
 * Writes sale 501 with two item lines and one payment straight into the local tables. It then
 * checks that SyncVenta marks the sale as synced only when the central stub accepts it.
 */
package gardeRia.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class SyncVentaTest
{
	@Before
	public void registrarVenta() throws Exception
	{
		BaseDePruebas.registrarTienda(1, BaseDePruebas.central().getString("token"), "");
		for (String tabla : new String[] { "ventas", "ventas_detalle", "ventas_pagos" }) {
			// Removing leftovers from earlier runs first lets the INSERTs below succeed on every
			// run.
			BaseDePruebas.sql("DELETE FROM " + tabla + " WHERE id_venta = 501");
		}
		BaseDePruebas.sql("INSERT INTO ventas VALUES (501, 31, 'T-31', '2026-12-15', '10:20:00', 0, 206.5, 33.04, 239.54, 4, 0)");
		BaseDePruebas.sql("INSERT INTO ventas_detalle VALUES (501, 1, 1, 1, 85.5), (501, 2, 2, 1, 120)");
		BaseDePruebas.sql("INSERT INTO ventas_pagos VALUES (501, 250, 10.46, 0, 1, '2026-12-15 10:21:00', 4)");
	}

	@Test
	public void ventaConArticulosYPagoQuedaSincronizada() throws Exception
	{
		new SyncVenta(501);

		// The flag reads back as an Integer, so the expected value is an int, unlike the Long
		// counts.
		assertEquals(1, BaseDePruebas.valor("SELECT sincronizada FROM ventas WHERE id_venta = 501"));
	}

	@Test
	public void ventaSinArticulosNoQuedaSincronizada() throws Exception
	{
		// The central server answers result 0 for a sale with no items.
		BaseDePruebas.sql("DELETE FROM ventas_detalle WHERE id_venta = 501");

		new SyncVenta(501);

		// A sale the central server rejects must keep its flag at 0, so it can be sent again
		// later.
		assertEquals(0, BaseDePruebas.valor("SELECT sincronizada FROM ventas WHERE id_venta = 501"));
	}

	@Test
	public void ventaDesconocidaNoMarcaNada() throws Exception
	{
		// Sale 502 does not exist in the tables, so no sale may end up marked.
		new SyncVenta(502);

		assertEquals(0L, BaseDePruebas.valor("SELECT COUNT(*) FROM ventas WHERE sincronizada = 1"));
	}
}
