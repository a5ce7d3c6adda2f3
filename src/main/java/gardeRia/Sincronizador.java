/*
 * Opens a log window first, so that the sync steps below have somewhere to report. It then
 * refreshes products, then prices, then sends one sale for each command-line argument, in that
 * order.
 */
package gardeRia;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import gardeRia.utils.SyncPrecios;
import gardeRia.utils.SyncProductos;
import gardeRia.utils.SyncVenta;

/**
 * Ventana de sincronizacion: actualiza productos y precios, y envia las ventas dadas como argumentos
 */
public class Sincronizador {

	public static void main(String[] args) {
		JTextArea log = new JTextArea(30, 90);
		JFrame ventana = new JFrame("Sincronizador");
		ventana.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		ventana.add(new JScrollPane(log));
		ventana.pack();
		ventana.setVisible(true);

		new SyncProductos(log);
		new SyncPrecios(log);
		for (String id_venta : args) {
			// A non-numeric argument throws NumberFormatException here, which stops any sales
			// listed after it.
			new SyncVenta(Integer.parseInt(id_venta));
		}
	}
}
