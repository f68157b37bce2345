#!/usr/bin/env python3
"""Stand-in for the assist server's HTTP side (the station server at assist_ip).

The program calls two addresses on it (app/report/TankStockPoller, app/report/CancelInvoiceWindow):
  :8999/client?tank_stock=<token>       answers ===tank_stock===<stock of tank 1>@@<tank 2>@@...@@
  :8088/client?cancel_invoice=<token>   takes the voided invoices' notice; answers ===cancel_invoice===ok
The tank stock is each tank's actual stock (vol_real) of its latest shift in pos_data's
shift_03_tank, for the tanks of pos_data's tank_data in tank number order (0 when the tank has no
shift yet), read from the database on each call. Every request is appended to <dir>/http.log.
  python3 stubs/assist_http.py <dir> [pos_data port, default 16888]
"""
import http.server
import socketserver
import subprocess
import sys
import threading
import urllib.parse

LOG_DIR = sys.argv[1]
DB_PORT = sys.argv[2] if len(sys.argv) > 2 else "16888"
TANK_SQL = ("select coalesce((select round(s.vol_real)::int from shift_03_tank s where s.tank = t.tankno"
            " order by s.shift desc limit 1), 0) from tank_data t order by t.tankno")


def tank_stock():
    out = subprocess.run(["psql", "-X", "-q", "-At", "-h", "127.0.0.1", "-p", DB_PORT, "-U", "sa",
                          "-d", "pos_data", "-c", TANK_SQL], capture_output=True, text=True, check=True)
    return "===tank_stock===" + "".join(v + "@@" for v in out.stdout.split())


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        query = urllib.parse.urlsplit(self.path).query
        with open(LOG_DIR + "/http.log", "a", encoding="utf-8") as log:
            log.write("%d %s\n" % (self.server.server_address[1], self.path))
        if self.server.server_address[1] == 8999 and query.startswith("tank_stock="):
            body = tank_stock()
        elif self.server.server_address[1] == 8088 and query.startswith("cancel_invoice="):
            body = "===cancel_invoice===ok"
        else:
            self.send_error(404)
            return
        data = body.encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "text/plain; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        pass


class Server(socketserver.ThreadingMixIn, http.server.HTTPServer):
    allow_reuse_address = True
    daemon_threads = True


servers = [Server(("127.0.0.1", port), Handler) for port in (8999, 8088)]
for s in servers[1:]:
    threading.Thread(target=s.serve_forever, daemon=True).start()
servers[0].serve_forever()
