#!/bin/bash
# Prepara este equipo: instala y arranca MariaDB, crea la base y el usuario de
# connections.properties, carga el esquema y arranca el servidor central de prueba (stubs/).
# Se puede correr de nuevo.
set -e
cd "$(dirname "$0")"

if [ ! -x /usr/sbin/mariadbd ]; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
mariadb-admin ping >/dev/null 2>&1 || service mariadb start

prop() { grep "^$1=" connections.properties | cut -d= -f2-; }
url=$(prop db.url); base=${url##*/}; usuario=$(prop db.user); clave=$(prop db.password)
mariadb -e "CREATE DATABASE IF NOT EXISTS $base;
	CREATE USER IF NOT EXISTS '$usuario'@'localhost' IDENTIFIED BY '$clave';
	GRANT ALL ON $base.* TO '$usuario'@'localhost';"
mariadb "$base" < src/main/sql/garderia.sql

# The stand-in reads its data on each request, so one already running is kept.
puerto=$(prop url.syncPrecios | cut -d/ -f3 | cut -d: -f2)
abierto() { (exec 3<>/dev/tcp/localhost/$puerto) 2>/dev/null; }
if ! abierto; then
	nohup python3 -u stubs/central.py > stubs/central.log 2>&1 &
	for i in $(seq 50); do abierto && break; sleep 0.2; done
fi
