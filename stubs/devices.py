#!/usr/bin/env python3
"""Stand-ins for the station's printers and its handheld stock-taking terminal (devices).

  python3 stubs/devices.py tcp <port> <out file> <serial number>
      A receipt printer on the network (e-invoice printer, salary slip printer: port 9100).
  python3 stubs/devices.py serial <device> <out file> <serial number | terminal>
      A device on a serial line: <device> is the far end of a socat pseudo-terminal pair whose
      other end the program opens (invoice printer, slip printer, or the terminal).

Every byte the program sends is appended to <out file> as it arrives. A printer answers the
ESC/POS requests a receipt printer answers: DLE EOT n (real-time status) with 0x12 (online, no
error), GS r n (status) with 0x00, GS I n (printer ID) with "_" + its serial number + NUL for
n >= 0x41 and 0x00 below. The terminal answers each chunk it receives with ACK (0x06), and
sends its stock count the way its user's 傳送 key does: when <out file>.send appears, its lines
(13-character code, 6-character quantity, CR LF) go out one every half second and the file is
removed.
"""
import os
import socket
import sys
import threading
import time

mode, where, out_file, ident = sys.argv[1:5]


def replies(data):
    if ident == "terminal":
        return b"\x06"
    answer = b""
    for i in range(len(data) - 2):
        a, b, n = data[i], data[i + 1], data[i + 2]
        if a == 0x10 and b == 0x04:
            answer += b"\x12"
        elif a == 0x1D and b == 0x72:
            answer += b"\x00"
        elif a == 0x1D and b == 0x49:
            answer += b"_" + ident.encode("ascii") + b"\x00" if n >= 0x41 else b"\x00"
    return answer


def take(data):
    with open(out_file, "ab") as out:
        out.write(data)
    return replies(data)


def serve_client(conn):
    with conn:
        while True:
            data = conn.recv(65536)
            if not data:
                return
            answer = take(data)
            if answer:
                conn.sendall(answer)


if mode == "tcp":
    server = socket.socket()
    server.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    server.bind(("127.0.0.1", int(where)))
    server.listen(16)
    while True:
        conn, _ = server.accept()
        threading.Thread(target=serve_client, args=(conn,), daemon=True).start()
else:
    fd = os.open(where, os.O_RDWR | os.O_NOCTTY)
    if ident == "terminal":
        def send_count():
            while True:
                time.sleep(0.5)
                if os.path.exists(out_file + ".send"):
                    with open(out_file + ".send", "rb") as f:
                        lines = f.read().splitlines(keepends=True)
                    os.remove(out_file + ".send")
                    for line in lines:
                        os.write(fd, line)
                        time.sleep(0.5)
        threading.Thread(target=send_count, daemon=True).start()
    while True:
        data = os.read(fd, 65536)
        if data:
            answer = take(data)
            if answer:
                os.write(fd, answer)
