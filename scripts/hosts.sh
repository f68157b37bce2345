#!/usr/bin/env bash
# Starts on this machine (127.0.0.1, the settings' assist_ip and file_server) what the program talks
# to besides its databases; README's "Stand-ins (stubs/)" names each. Installs from Debian's
# packages what is missing. Run after scripts/db.sh (the HTTP stand-in reads pos_data on 16888).
#   FTP        vsftpd (stubs/vsftpd.conf) on :21, users supervisor (password: ftp_password in
#              assistWeb.ini) and ns_user, with the assist server's folders under their homes
#   HTTP       stubs/assist_http.py on :8999 (tank_stock) and :8088 (cancel_invoice)
#   printers   stubs/devices.py: the network receipt printer on :9100; on socat pseudo-terminal
#              pairs /dev/ttyS90 the invoice printer and /dev/ttyS92 the handheld stock-taking
#              terminal
#   card       pcscd with vsmartcard-vpcd's virtual reader and stubs/nhi_card.py's card; the reader
#              starts empty and holds the card while /tmp/assistweb-hosts/card.in exists
#   fonts      the Linux font folder of app.export.PdfReport (<tmp>/fonts); WINDIR=stubs/windir
#              holds PdfReportWriter's (set by the start and test commands)
#   viewers    evince and gnumeric, which the code's Linux branches open PDF and Excel files with
# What the devices receive and the HTTP requests go to /tmp/assistweb-hosts/ (9100.bin,
# ttyS90.bin ..., http.log). Running it again restarts the stand-ins it started.
#   PRINTER_SERIAL (14 characters), NHI_NAME, NHI_ID: the printer's serial number, the card holder
set -euo pipefail
cd "$(dirname "$0")/.."
dir=/tmp/assistweb-hosts
serial=${PRINTER_SERIAL:-AW000000000001}
mkdir -p "$dir"
need=()
for p in vsftpd socat pcscd vsmartcard-vpcd libpcsclite1 fonts-arphic-bkai00mp fonts-arphic-uming python3 evince gnumeric; do
	dpkg -s "$p" >/dev/null 2>&1 || need+=("$p")
done
if [ ${#need[@]} -gt 0 ]; then
	export DEBIAN_FRONTEND=noninteractive
	apt-get update -q
	apt-get install -y -q --no-install-recommends "${need[@]}"
fi
start() { # start <name> <command...>: (re)starts the command in the background, pid in $dir/<name>.pid
	local name=$1 pid
	shift
	if [ -f "$dir/$name.pid" ]; then
		pid=$(cat "$dir/$name.pid")
		kill "$pid" 2>/dev/null || true
		while kill -0 "$pid" 2>/dev/null; do sleep 0.1; done
	fi
	setsid "$@" >>"$dir/$name.log" 2>&1 </dev/null &
	echo $! >"$dir/$name.pid"
}
ready() { # ready <port>: waits until something listens on 127.0.0.1:<port>
	for i in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/"$1") 2>/dev/null && return; sleep 0.2; done
	echo "hosts.sh: nothing on port $1" >&2
	return 1
}

# FTP: the accounts and folders the transfers name
user() { # user <name> <password>
	id "$1" >/dev/null 2>&1 || useradd -m -s /bin/bash "$1"
	echo "$1:$2" | chpasswd
}
user supervisor "$(sed -n 's/^ftp_password=//p' assistWeb.ini)"
user ns_user "<FTP_PASSWORD>" # the password UpdateAssistantListener sends
for d in email txt fuelco_setup/Counter fuelco_setup/Tank fuelco_setup/DbAdjust; do
	mkdir -p /home/supervisor/assistServer/$d
done
mkdir -p /home/ns_user/download/assistWeb_Match /var/run/vsftpd/empty
chown -R supervisor: /home/supervisor/assistServer
chown -R ns_user: /home/ns_user/download
start vsftpd vsftpd "$PWD/stubs/vsftpd.conf"

start http python3 stubs/assist_http.py "$dir"
start printer9100 python3 stubs/devices.py tcp 9100 "$dir/9100.bin" "$serial"
for n in 90 92; do
	start socat$n socat pty,raw,echo=0,link=/dev/ttyS$n pty,raw,echo=0,link=$dir/ttyS$n.dev
	for i in $(seq 50); do [ -e "$dir/ttyS$n.dev" ] && [ -e /dev/ttyS$n ] && break; sleep 0.1; done
done
start device90 python3 stubs/devices.py serial "$dir/ttyS90.dev" "$dir/ttyS90.bin" "$serial"
start device92 python3 stubs/devices.py serial "$dir/ttyS92.dev" "$dir/ttyS92.bin" terminal

start pcscd pcscd -f
rm -f "$dir/card.in"
start card python3 stubs/nhi_card.py "$dir/card.in" "${NHI_NAME:-測試員工}" "${NHI_ID:-A123456789}"

mkdir -p "${TMPDIR:-/tmp}/fonts"
ln -sf /usr/share/fonts/truetype/arphic-bkai00mp/bkai00mp.ttf "${TMPDIR:-/tmp}/fonts/kaiu.ttf"
ln -sf /usr/share/fonts/truetype/arphic/uming.ttc "${TMPDIR:-/tmp}/fonts/mingliu.ttc"

for port in 21 8999 8088 9100 35963; do ready $port; done
echo "hosts.sh: FTP, HTTP, printers, serial devices and the card reader up on 127.0.0.1 (output in $dir)"
