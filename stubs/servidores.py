#!/usr/bin/env python3
"""Stand-ins, on this machine, for the outside servers the app talks to (not the real services):
  - licencia.servicio.example  licence server: reads the posted form and always refuses (status 1)
  - servicio.example           results server: appends each uploaded summary to RESULTADOS, answers ok
  - maps.googleapis.com        reverse geocoder: the nearest place of a small table to latlng
One process serves the three by Host header. stubs/hosts points those names at 127.0.0.1.
Usage: python3 stubs/servidores.py [port [address]]   (port 80 and 127.0.0.1 by default; RESULTADOS
from the environment, default target/resultados.txt)."""
import json
import math
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

RESULTADOS = os.environ.get('RESULTADOS', 'target/resultados.txt')

# (ciudad, pais, codigo ISO, latitud, longitud)
LUGARES = [
	('Madrid', 'España', 'ES', 40.4168, -3.7038),
	('Barcelona', 'España', 'ES', 41.3874, 2.1686),
	('Sevilla', 'España', 'ES', 37.3891, -5.9845),
	('Lisboa', 'Portugal', 'PT', 38.7223, -9.1393),
	('Paris', 'Francia', 'FR', 48.8566, 2.3522),
	('London', 'Reino Unido', 'GB', 51.5072, -0.1276),
	('Berlin', 'Alemania', 'DE', 52.5200, 13.4050),
	('Roma', 'Italia', 'IT', 41.9028, 12.4964),
	('New York', 'Estados Unidos', 'US', 40.7128, -74.0060),
	('Mexico', 'México', 'MX', 19.4326, -99.1332),
	('Buenos Aires', 'Argentina', 'AR', -34.6037, -58.3816),
	('Bogota', 'Colombia', 'CO', 4.7110, -74.0721),
]


def distancia(lat1, lon1, lat2, lon2):
	"""Distancia en km sobre la esfera (haversine)."""
	p1, p2 = math.radians(lat1), math.radians(lat2)
	dp, dl = p2 - p1, math.radians(lon2 - lon1)
	a = math.sin(dp / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
	return 6371 * 2 * math.asin(math.sqrt(a))


def geocodificar(latlng):
	try:
		lat, lng = (float(x) for x in latlng.split(','))
	except (ValueError, AttributeError):
		return {'results': [], 'status': 'INVALID_REQUEST'}
	if not (-90 <= lat <= 90 and -180 <= lng <= 180):
		return {'results': [], 'status': 'INVALID_REQUEST'}
	ciudad, pais, codigo, _, _ = min(LUGARES, key=lambda l: distancia(lat, lng, l[3], l[4]))
	return {'status': 'OK', 'results': [{
		'formatted_address': '%s, %s' % (ciudad, pais),
		'address_components': [
			{'long_name': ciudad, 'short_name': ciudad, 'types': ['locality', 'political']},
			{'long_name': pais, 'short_name': codigo, 'types': ['country', 'political']},
		],
		'geometry': {'location': {'lat': lat, 'lng': lng}},
	}]}


class Servidores(BaseHTTPRequestHandler):

	def responder(self, cuerpo, tipo='application/json'):
		datos = cuerpo.encode('utf-8')
		self.send_response(200)
		self.send_header('Content-Type', tipo + '; charset=utf-8')
		self.send_header('Content-Length', str(len(datos)))
		self.end_headers()
		self.wfile.write(datos)

	def host(self):
		return (self.headers.get('Host') or '').split(':')[0]

	def do_GET(self):
		url = urlparse(self.path)
		if self.host() == 'maps.googleapis.com' and url.path == '/maps/api/geocode/json':
			latlng = parse_qs(url.query).get('latlng', [''])[0]
			self.responder(json.dumps(geocodificar(latlng), ensure_ascii=False))
		else:
			self.send_error(404)

	def do_POST(self):
		cuerpo = self.rfile.read(int(self.headers.get('Content-Length') or 0))
		url = urlparse(self.path)
		if self.host() == 'licencia.servicio.example' and url.path == '/submit.php':
			campos = {k: v[0] for k, v in parse_qs(cuerpo.decode('utf-8')).items()}
			sys.stderr.write('licencia: %s\n' % json.dumps(campos, ensure_ascii=False))
			# Este servidor de sustitucion rechaza toda licencia: 1, no valida.
			self.responder(json.dumps({'status': 1, 'recibido': sorted(campos)}))
		elif self.host() == 'servicio.example' and url.path == '/resultados/resultados.php' \
				and parse_qs(url.query).get('action') == ['upload']:
			if not cuerpo.strip():
				self.responder('vacio', 'text/plain')
				return
			os.makedirs(os.path.dirname(RESULTADOS) or '.', exist_ok=True)
			with open(RESULTADOS, 'ab') as f:
				f.write(cuerpo + b'\n---\n')
			self.responder('ok', 'text/plain')
		else:
			self.send_error(404)


if __name__ == '__main__':
	puerto = int(sys.argv[1]) if len(sys.argv) > 1 else 80
	direccion = sys.argv[2] if len(sys.argv) > 2 else '127.0.0.1'
	ThreadingHTTPServer((direccion, puerto), Servidores).serve_forever()
