-- Esquema de la base de datos local; se puede cargar de nuevo sobre una base existente

CREATE TABLE IF NOT EXISTS configuracion (
	id_tienda INT NOT NULL,
	imagen_default VARCHAR(255) NOT NULL DEFAULT '',
	desglosa_total INT NOT NULL DEFAULT 0,
	cajon_dinero VARCHAR(255) NOT NULL DEFAULT '',
	token VARCHAR(255) NOT NULL DEFAULT '',
	logo MEDIUMTEXT NOT NULL DEFAULT ''
);

CREATE TABLE IF NOT EXISTS sucursales (
	id_sucursal INT PRIMARY KEY,
	nombre VARCHAR(100) NOT NULL
);

CREATE TABLE IF NOT EXISTS productos (
	id_producto INT PRIMARY KEY,
	codigo VARCHAR(50), clave VARCHAR(50), nombre VARCHAR(150), modelo VARCHAR(100), descripcion TEXT,
	precio_venta FLOAT, tasa_iva FLOAT,
	peso VARCHAR(20), longitud VARCHAR(20), superficie VARCHAR(20), volumen VARCHAR(20),
	id_unidad_medida INT, tipo_producto INT, iva_incluido INT, imagen VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS precios (
	tipo VARCHAR(20), id_sucursal INT, id_producto INT, precio FLOAT, cantidad INT,
	fecha_desde DATE NULL, fecha_hasta DATE NULL
);

CREATE TABLE IF NOT EXISTS sincronizaciones (
	tipo VARCHAR(20) PRIMARY KEY,
	fecha DATETIME NOT NULL
);

CREATE TABLE IF NOT EXISTS ventas (
	id_venta INT AUTO_INCREMENT PRIMARY KEY,
	consecutivo INT, referencia VARCHAR(50), fecha DATE, hora TIME, factura INT,
	subtotal FLOAT, iva FLOAT, total FLOAT, id_usuario_venta INT,
	sincronizada INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS ventas_detalle (
	id_venta INT, id_producto INT, id_unidad_medida INT, cantidad INT, precio_unitario FLOAT
);

CREATE TABLE IF NOT EXISTS ventas_pagos (
	id_venta INT, importe_cobro FLOAT, cambio FLOAT, descuento FLOAT, id_forma_pago INT,
	fecha_pago DATETIME, id_usuario_pago INT
);

-- GeneralConfig lee las columnas por posicion: 0, 1, 3, 4, 11 y 12
CREATE OR REPLACE PROCEDURE stp_configuracion()
	SELECT id_tienda, imagen_default, NULL, desglosa_total, cajon_dinero,
		NULL, NULL, NULL, NULL, NULL, NULL, token, logo
	FROM configuracion LIMIT 1;

CREATE OR REPLACE PROCEDURE stp_infoSucursal(IN p_id_sucursal INT)
	SELECT nombre FROM sucursales WHERE id_sucursal = p_id_sucursal;

CREATE OR REPLACE PROCEDURE stp_updateProducto(IN p_id_producto INT, IN p_codigo VARCHAR(50),
	IN p_clave VARCHAR(50), IN p_nombre VARCHAR(150), IN p_modelo VARCHAR(100), IN p_descripcion TEXT,
	IN p_precio_venta FLOAT, IN p_tasa_iva FLOAT, IN p_peso VARCHAR(20), IN p_longitud VARCHAR(20),
	IN p_superficie VARCHAR(20), IN p_volumen VARCHAR(20), IN p_id_unidad_medida INT,
	IN p_tipo_producto INT, IN p_iva_incluido INT, IN p_imagen VARCHAR(255))
	REPLACE INTO productos VALUES (p_id_producto, p_codigo, p_clave, p_nombre, p_modelo, p_descripcion,
		p_precio_venta, p_tasa_iva, p_peso, p_longitud, p_superficie, p_volumen, p_id_unidad_medida,
		p_tipo_producto, p_iva_incluido, p_imagen);

CREATE OR REPLACE PROCEDURE stp_limpiarPrecios()
	DELETE FROM precios;

CREATE OR REPLACE PROCEDURE stp_updatePrecio(IN p_tipo VARCHAR(20), IN p_id_sucursal INT,
	IN p_id_producto INT, IN p_precio FLOAT, IN p_cantidad INT, IN p_fecha_desde DATE, IN p_fecha_hasta DATE)
	INSERT INTO precios VALUES (p_tipo, p_id_sucursal, p_id_producto, p_precio, p_cantidad,
		p_fecha_desde, p_fecha_hasta);

CREATE OR REPLACE PROCEDURE stp_updateSync(IN p_tipo VARCHAR(20))
	INSERT INTO sincronizaciones VALUES (p_tipo, NOW()) ON DUPLICATE KEY UPDATE fecha = NOW();

CREATE OR REPLACE PROCEDURE stp_infoSync(IN p_tipo VARCHAR(20))
	SELECT fecha FROM sincronizaciones WHERE tipo = p_tipo;

CREATE OR REPLACE PROCEDURE stp_infoVenta(IN p_id_venta INT)
	SELECT * FROM ventas WHERE id_venta = p_id_venta;

CREATE OR REPLACE PROCEDURE stp_syncVentaDetail(IN p_id_venta INT)
	SELECT * FROM ventas_detalle WHERE id_venta = p_id_venta;

CREATE OR REPLACE PROCEDURE stp_syncVentaPagos(IN p_id_venta INT)
	SELECT * FROM ventas_pagos WHERE id_venta = p_id_venta;

CREATE OR REPLACE PROCEDURE stp_updateSyncVenta(IN p_id_venta INT)
	UPDATE ventas SET sincronizada = 1 WHERE id_venta = p_id_venta;
