#!/usr/bin/env bash
# Builds the program's databases on a local PostgreSQL 15 (127.0.0.1:5432): installs it from Debian's
# packages where missing, starts the cluster, trusts loopback connections, creates the role sa, then
# drops, creates (UTF8) and loads each database from src/main/resources/sql/<name>.sql.
# The per-station database is inv_data_$STATION_CODE (default: station_code in assistWeb.ini). Per-period tables come from
# each schema's make_period_tables(period): this script makes those of the current year and month,
# and of each period given as an argument: ROC yyy or yyymm (report_data), Gregorian yyyymm
# (report_data's d_tank_mt<yyyymm>, inv_data's and inv_data_<code>'s inv<yyyymm>_x/_detl).
#   bash scripts/db.sh [period ...]
set -euo pipefail
cd "$(dirname "$0")/.."
sql=src/main/resources/sql
station=${STATION_CODE:-$(sed -n "s/^station_code=//p" assistWeb.ini)}
export DEBIAN_FRONTEND=noninteractive
if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
	apt-get update -q
	apt-get install -y -q postgresql-15 || apt-get install -y -q postgresql # Debian 13 has no 15
fi
v=$(ls /usr/lib/postgresql | sort -n | tail -1)
cluster() { # cluster <name> <port>: created where missing, loopback trusted, started
	[ -d /etc/postgresql/$v/$1 ] || pg_createcluster -p "$2" "$v" "$1" >/dev/null
	local hba=/etc/postgresql/$v/$1/pg_hba.conf
	if ! grep -Eq '^host +all +all +127\.0\.0\.1/32 +trust' "$hba"; then
		sed -i -E '/^host +all +all +(127\.0\.0\.1\/32|::1\/128) /d' "$hba"
		printf 'host all all 127.0.0.1/32 trust\nhost all all ::1/128 trust\n' | cat - "$hba" >"$hba.new"
		mv "$hba.new" "$hba"
		chown postgres:postgres "$hba"
		if pg_lsclusters -h "$v" "$1" | grep -q online; then pg_ctlcluster "$v" "$1" reload; fi
	fi
	pg_lsclusters -h "$v" "$1" | grep -q online || pg_ctlcluster "$v" "$1" start
	for i in $(seq 30); do pg_isready -q -h 127.0.0.1 -p "$2" && break; sleep 1; done
}
# The station's own server on 5432; the POS server's databases (pos_data, elin_data) on 16888 and
# rfid_data on 25432, the ports the connectors use for a station on this machine.
cluster main 5432
cluster pos 16888
cluster rfid 25432
export PGOPTIONS="-c client_min_messages=warning"
psql=(psql -X -q -h 127.0.0.1 -U postgres -v ON_ERROR_STOP=1)
for port in 5432 16888 25432; do
	"${psql[@]}" -p $port -d postgres -c "do \$\$ begin
	if not exists (select 1 from pg_roles where rolname='sa') then create role sa superuser login; end if;
end \$\$"
done
load() { # load <database> <file> [port]
	local p=(-p "${3:-5432}")
	"${psql[@]}" "${p[@]}" -d postgres -c "drop database if exists \"$1\" with (force)"
	"${psql[@]}" "${p[@]}" -d postgres -c "create database \"$1\" encoding 'UTF8' template template0"
	"${psql[@]}" "${p[@]}" -d "$1" -f "$sql/$2"
}
for db in report_data formosa_data salary_data inv_data igas_data xdata einvTran; do
	load "$db" "$db.sql"
done
load pos_data pos_data.sql 16888
load elin_data elin_data.sql 16888
load rfid_data rfid_data.sql 25432
load "inv_data_$station" inv_data_station.sql
roc=$(( $(date +%Y) - 1911 ))
for p in "$roc" "$roc$(date +%m)" "$(date +%Y%m)" "$@"; do
	case ${#p} in
	3|5) dbs=(report_data) ;;
	6) dbs=(report_data inv_data "inv_data_$station") ;;
	*) echo "db.sh: period $p is neither ROC yyy/yyymm nor yyyymm" >&2; exit 1 ;;
	esac
	for db in "${dbs[@]}"; do "${psql[@]}" -p 5432 -d "$db" -c "select make_period_tables('$p')" >/dev/null; done
done
echo "db.sh: databases built on 127.0.0.1 (5432; pos_data and elin_data on 16888; rfid_data on 25432)"
