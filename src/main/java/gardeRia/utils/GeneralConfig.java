package gardeRia.utils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.imageio.ImageIO;

import java.util.Base64;
import java.util.Objects;

/**
 * Rutinas generales de configuracion del POS
 */
public class GeneralConfig
{
	private int idTienda = 0;
	private String token = "";
	private String nombreTienda = "";
	private int desglosaTotal = 0;
	private String defaultImage = null;	
	private String hostname = ""; 
	private String cashDrawer = "";
	private BufferedImage logo = null;
	
	public BufferedImage getLogo() {
		return logo;
	}

	/**
	 * @param logo La imagen del logo codificada en base64
	 */
	public void setLogo(String logo) {
		// Any failure while decoding or reading leaves the logo null, and ImageIO.read also
		// returns null when no installed reader recognises the bytes, so callers must handle a
		// null logo.
		try {
			Base64.Decoder decoder = Base64.getMimeDecoder();
	        byte[] imageByte = decoder.decode(logo);
	        ByteArrayInputStream bis = new ByteArrayInputStream(imageByte);
	        this.logo = ImageIO.read(bis);
	        bis.close();			
		} catch(Exception e) {
			this.logo = null;
		}
	}

	/**
	 * @return El id de la tienda registrada en el equipo
	 */
	public int getIdTienda() {
		return idTienda;
	}

	/**
	 * @param idTienda the idTienda to set
	 */
	public void setIdTienda(int idTienda) {
		this.idTienda = idTienda;
	}

	/**
	 * @return El token de acceso
	 */
	public String getToken()
	{
		return token;
	}

	/**
	 * @param token El token para acceso al sistema
	 */
	public void setToken(String token)
	{
		this.token = token;
	}

	/** 
	 * @return El nombre de la sucursal donde se encuentra el equipo
	 */
	public String getNombreTienda() {
		return nombreTienda;
	}

	/**
	 * @param nombreTienda Nombre de la sucursal
	 */
	public void setNombreTienda(String nombreTienda) {
		this.nombreTienda = nombreTienda;
	}	
	
	/**
	 * @return 1 Si se desglosa el iva en tickets, 0 de lo contrario
	 */
	public int getDesglosaTotal()
	{
		return desglosaTotal;
	}

	/**
	 * @param desglosaTotal El parametro para mostrar u ocultar el desglose de iva
	 */
	public void setDesglosaTotal(int desglosaTotal)
	{
		this.desglosaTotal = desglosaTotal;
	}
	
	/**
	 * @return La imagen por default a usar en donde no hay una imagen almacenada
	 */
	public String getDefaultImage() {
		return defaultImage;
	}

	public void setDefaultImage(String defaultImage) {
		this.defaultImage = defaultImage;
	}

	/**
	 * @return El nombre de red asignado al equipo
	 */
	public String getHostname() {
		return hostname;
	}

	/**
	 * @param hostname El nombre de host del equipo
	 */
	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	/**
	 * @return La ruta de impresion del cajon de dinero
	 */
	public String getCashDrawer() {
		return cashDrawer;
	}

	/**
	 * @param unc Establece el comando para abrir el cajon de dinero
	 */
	public void setCashDrawer(String unc) {
		this.cashDrawer = unc;
	}

	/** 
	 * Constructor por default. Obtiene la configuracion del equipo de la BD e inicializa parametros
	 */
	public GeneralConfig()
	{	
		// The steps share one try, so a failure at any step leaves every later field at its
		// default (0, "" or null). Only the hostname has its own.
		try {
			DBO db = new DBO();
			db.prepare("{CALL stp_configuracion()}");
			db.execute();
			db.first();

			Object[] row = db.fetchRow();

			// Columns are read by position: 0 store id, 1 default image, 3 tax breakdown flag, 4
			// cash drawer, 11 token, 12 logo. The default image, cash drawer and logo may be null.
			setIdTienda(Integer.parseInt(row[0].toString()));
			setDefaultImage(Objects.toString(row[1], null));
			setDesglosaTotal(Integer.parseInt(row[3].toString()));
			setCashDrawer(Objects.toString(row[4], ""));		
			try {
				setHostname(InetAddress.getLocalHost().getHostName());
			} catch(UnknownHostException ex) {
				setHostname("N/A");
				System.out.println("Hostname can not be resolved");
			}
			setToken(row[11].toString());			
			setLogo(Objects.toString(row[12], null));
			
			// The store name is loaded after setIdTienda because loadSucursal takes the id just
			// set.
			Sucursal sucursal = new Sucursal();
			sucursal.loadSucursal(this.getIdTienda());
			setNombreTienda(sucursal.getNombre());
			
		} catch(Exception e){
			System.out.println("Error al leer la configuracion: " + e.getMessage());
			e.printStackTrace();
		}
	}
}
