/*
 * Runs the product and price syncs against the central stub and checks the local tables and the
 * log text. Before each test, the store is registered with the stub's token. precios then holds a
 * single 'anterior' row, and the prices sync record has a known old date. Tests with a failing
 * sync use these two to show that nothing was replaced.
 */
package gardeRia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JTextArea;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class SyncCatalogoTest
{
	private JSONObject central;
	private JTextArea log = new JTextArea();

	@Before
	public void registrarTienda() throws Exception
	{
		central = BaseDePruebas.central();
		BaseDePruebas.registrarTienda(1, central.getString("token"), "");
		BaseDePruebas.sql("DELETE FROM precios");
		// Marker row: its presence after a failed sync shows the old prices were kept.
		BaseDePruebas.sql("INSERT INTO precios VALUES ('anterior', 1, 99, 10, 1, NULL, NULL)");
		// Known starting date, so tests can tell whether a sync moved it.
		BaseDePruebas.sql("REPLACE INTO sincronizaciones VALUES ('precios', '2020-01-01 00:00:00')");
	}

	@Test
	public void productosSinSincronizacionPrevia() throws Exception
	{
		BaseDePruebas.sql("DELETE FROM productos");
		// With no products sync record, the first run must bring every product in the stub,
		// checked against the stub's array length.
		BaseDePruebas.sql("DELETE FROM sincronizaciones WHERE tipo = 'productos'");
		int total = central.getJSONArray("productos").length();

		new SyncProductos(log);

		assertTrue(log.getText(), log.getText().contains("Total de productos actualizados: " + total + "\n"));
		// COUNT(*) comes back as a Long, so total is widened to long for the boxed values to be
		// equal.
		assertEquals((long) total, BaseDePruebas.valor("SELECT COUNT(*) FROM productos"));
		assertEquals("Tierra para jardín 5 kg", BaseDePruebas.valor("SELECT nombre FROM productos WHERE id_producto = 2"));
		// Product 3 comes with a JSON null weight and image.
		assertEquals("", BaseDePruebas.valor("SELECT peso FROM productos WHERE id_producto = 3"));
		assertTrue(BaseDePruebas.valor("SELECT fecha FROM sincronizaciones WHERE tipo = 'productos'") != null);

		// The stored date goes with the next request, and nothing has changed since.
		new SyncProductos(log);
		// The second run must report zero updates, which proves that the stored record is taken
		// into account.
		assertTrue(log.getText(), log.getText().contains("Total de productos actualizados: 0\n"));
	}

	@Test
	public void preciosSeReemplazanConLosDeLaSucursal() throws Exception
	{
		new SyncPrecios(log);

		assertTrue(log.getText(), log.getText().contains("Actualización de precios completa."));
		// Equal counts for branch 1 and for the whole table show that the 'anterior' row was
		// removed and only this branch's prices remain.
		assertEquals(3L, BaseDePruebas.valor("SELECT COUNT(*) FROM precios WHERE id_sucursal = 1"));
		assertEquals(3L, BaseDePruebas.valor("SELECT COUNT(*) FROM precios"));
		// A JSON null date must be stored as SQL NULL, not as text.
		assertNull(BaseDePruebas.valor("SELECT fecha_desde FROM precios WHERE tipo = 'menudeo' AND id_producto = 1"));
		// The driver returns a date object, so it is compared through toString.
		assertEquals("2026-12-31", BaseDePruebas.valor("SELECT fecha_hasta FROM precios WHERE tipo = 'mayoreo'").toString());
		// The prices sync record must have moved past its old value.
		assertEquals(1L, BaseDePruebas.valor("SELECT COUNT(*) FROM sincronizaciones WHERE tipo = 'precios' AND fecha > '2021-01-01'"));
	}

	@Test
	public void tokenIncorrectoConservaLosPrecios() throws Exception
	{
		BaseDePruebas.registrarTienda(1, "token-incorrecto", "");

		new SyncPrecios(log);

		// The stub answers 403 to a wrong token. HttpConnect turns that into an IOException whose
		// message is written to the log.
		assertTrue(log.getText(), log.getText().contains("Se detectó un problema en la actualización de precios:\nServer returned HTTP response code: 403"));
		assertEquals("anterior", BaseDePruebas.valor("SELECT tipo FROM precios"));
		// A failed request must leave the prices sync record at its old value.
		assertEquals(1L, BaseDePruebas.valor("SELECT COUNT(*) FROM sincronizaciones WHERE tipo = 'precios' AND fecha = '2020-01-01'"));
	}

	@Test
	public void precioInvalidoConservaLosPrecios() throws Exception
	{
		// The last price of branch 3 in central.json is blank.
		BaseDePruebas.registrarTienda(3, central.getString("token"), "");

		new SyncPrecios(log);

		assertTrue(log.getText(), log.getText().contains("Se detectó un problema en la actualización de precios:"));
		// A blank price late in the list must cancel the whole replacement, so only the original
		// row is left.
		assertEquals(1L, BaseDePruebas.valor("SELECT COUNT(*) FROM precios"));
		assertEquals("anterior", BaseDePruebas.valor("SELECT tipo FROM precios"));
	}
}
