/*
 * Checks that GeneralConfig loads the registered store row, its branch name and a Base64-stored
 * logo decoded back into an image. It also checks that every value falls back to its default when
 * configuracion is empty.
 */
package gardeRia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Test;

public class GeneralConfigTest
{
	@Test
	public void cargaLaTiendaRegistrada() throws Exception
	{
		// A 6x4 image with one set pixel lets the test verify both the size and the pixel content
		// after the encode-decode round trip.
		BufferedImage imagen = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
		imagen.setRGB(2, 1, 0x00FF00);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(imagen, "png", png);
		// The MIME encoder breaks lines, as a stored logo may.
		BaseDePruebas.registrarTienda(7, "token-7", Base64.getMimeEncoder().encodeToString(png.toByteArray()));

		GeneralConfig config = new GeneralConfig();

		assertEquals(7, config.getIdTienda());
		assertEquals("token-7", config.getToken());
		assertEquals(1, config.getDesglosaTotal());
		assertEquals("LPT1", config.getCashDrawer());
		assertEquals("default.png", config.getDefaultImage());
		assertEquals("Sucursal 7", config.getNombreTienda());
		assertEquals(6, config.getLogo().getWidth());
		// getRGB returns ARGB, so the alpha byte is masked off before comparing with the colour
		// that was set.
		assertEquals(0x00FF00, config.getLogo().getRGB(2, 1) & 0xFFFFFF);
	}

	@Test
	public void sinConfiguracionQuedanLosValoresPorDefecto() throws Exception
	{
		// Only configuracion is emptied, so a branch row left by another test must still not
		// supply a name.
		BaseDePruebas.sql("DELETE FROM configuracion");

		GeneralConfig config = new GeneralConfig();

		assertEquals(0, config.getIdTienda());
		assertEquals("", config.getToken());
		assertEquals("", config.getNombreTienda());
		assertNull(config.getLogo());
	}
}
