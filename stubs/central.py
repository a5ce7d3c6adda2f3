#!/usr/bin/env python3
"""Stand-in for the central server, which can't be had here. It answers the three sync
addresses of connections.properties from central.json, read again on each request, refuses a
wrong token with 403, and keeps and prints the sales it receives; "result" is how many it
holds, or 0 for a sale with no items, which it refuses."""
import json, os, re
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs

DATOS = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'central.json')
ventas = []


class Central(BaseHTTPRequestHandler):
    def do_POST(self):
        cuerpo = self.rfile.read(int(self.headers['Content-Length'])).decode('utf-8')
        form = {k: v[0] for k, v in parse_qs(cuerpo, keep_blank_values=True).items()}
        with open(DATOS, encoding='utf-8') as f:
            datos = json.load(f)
        if form.get('token') != datos['token']:
            return self.send_error(403)
        if self.path == '/sync/productos':
            # ISO dates compare as text; an empty LastSync is older than all of them.
            respuesta = [p for p in datos['productos'] if p['fecha_modificacion'] > form.get('LastSync', '')]
        elif self.path == '/sync/precios':
            respuesta = [p for p in datos['precios'] if str(p['id_sucursal']) == form.get('SucursalId')]
        elif self.path == '/sync/ventas':
            respuesta = {'result': self.recibir_venta(form)}
        else:
            return self.send_error(404)
        salida = json.dumps(respuesta).encode('utf-8')
        self.send_response(200)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(salida)))
        self.end_headers()
        self.wfile.write(salida)

    def recibir_venta(self, form):
        # Keys look like venta[:total], items[0][:cantidad] and pagos[0][:cambio].
        venta = {'venta': {}, 'items': {}, 'pagos': {}}
        for clave, valor in form.items():
            m = re.fullmatch(r'(venta|items|pagos)(?:\[(\d+)\])?\[:(\w+)\]', clave)
            if m:
                parte = venta[m[1]] if m[2] is None else venta[m[1]].setdefault(int(m[2]), {})
                parte[m[3]] = valor
        if not venta['items']:
            print('Venta rechazada, sin artículos:', venta['venta'])
            return 0
        ventas.append(venta)
        print('Venta recibida no.', len(ventas), venta['venta'])
        for n, item in sorted(venta['items'].items()):
            print('  item', n, item)
        for n, pago in sorted(venta['pagos'].items()):
            print('  pago', n, pago)
        return len(ventas)


if __name__ == '__main__':
    HTTPServer(('localhost', 8765), Central).serve_forever()
