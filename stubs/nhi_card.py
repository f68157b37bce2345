#!/usr/bin/env python3
"""Stand-in for a health (NHI) card in the smart-card reader (a device).

It is a virtual card for pcscd's virtual reader (Debian's vsmartcard-vpcd, which waits on
127.0.0.1:35963 for a card to connect). It answers the two commands app/report/CardReaderThread
sends: SELECT of the card's application (00 A4 04 00 10 D1 58 00 ...) with 90 00, and the read
(00 CA 11 00 02 00 00) with the 57-byte basic data and 90 00: card number (12 bytes), holder's
name (20, Big5), ID number (10), birth date (7, ROC yyymmdd), sex (1), issue date (7).
Anything else gets 6D 00 (instruction not supported). vpcd's reader has two slots (ports 35963
and 35964) and the program reads every reader it sees, clearing the holder on an empty one, so
the card goes into both. The reader starts empty: the card is in while <cue file> exists (touch it
to put the card in, remove it to take the card out), as a real card is put in and taken out.
  python3 stubs/nhi_card.py <cue file> <name> <ID number> [card number]
"""
import os
import select
import socket
import struct
import sys
import threading
import time

cue, name, id_number = sys.argv[1], sys.argv[2], sys.argv[3]
card_number = sys.argv[4] if len(sys.argv) > 4 else "000000000001"
ATR = bytes.fromhex("3B8880014E4849204341524472")  # T=1, historical bytes "NHI CARD"
record = (card_number.encode("ascii").ljust(12)[:12] + name.encode("big5").ljust(20)[:20]
          + id_number.encode("ascii").ljust(10)[:10] + b"0700101" + b"M" + b"1100101")


def answer(apdu):
    if apdu[:4] == bytes.fromhex("00A40400"):
        return b"\x90\x00"
    if apdu[:4] == bytes.fromhex("00CA1100"):
        return record + b"\x90\x00"
    return b"\x6D\x00"


def receive(conn, size):
    data = b""
    while len(data) < size:
        part = conn.recv(size - len(data))
        if not part:
            raise ConnectionError("vpcd closed")
        data += part
    return data


def insert(port):
    while True:
        if not os.path.exists(cue):
            time.sleep(0.2)
            continue
        try:
            with socket.create_connection(("127.0.0.1", port)) as conn:
                while os.path.exists(cue):  # closing the connection takes the card out
                    if not select.select([conn], [], [], 0.2)[0]:
                        continue
                    (size,) = struct.unpack(">H", receive(conn, 2))
                    message = receive(conn, size)
                    if size == 1:  # 0 power off, 1 power on, 2 reset, 4 ATR
                        reply = ATR if message[0] == 4 else None
                    else:
                        reply = answer(message)
                    if reply is not None:
                        conn.sendall(struct.pack(">H", len(reply)) + reply)
        except OSError:
            time.sleep(1)


threading.Thread(target=insert, args=(35964,), daemon=True).start()
insert(35963)
