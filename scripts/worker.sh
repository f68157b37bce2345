#!/usr/bin/env bash
# Starts the report-job worker stand-in (stubs/reportworker/ReportWorker.java) in the background,
# beside the databases of scripts/db.sh, after stopping the one this script started before. It reads
# the database hosts and names from assistWeb.ini, runs in the station's zone (Asia/Taipei, as the
# program) and logs to target/reportworker.log.
#   bash scripts/worker.sh        (re)start
#   bash scripts/worker.sh stop   stop
set -euo pipefail
cd "$(dirname "$0")/.."
pidf=target/reportworker.pid
if [ -f "$pidf" ]; then
	pid=$(cat "$pidf")
	if tr '\0' ' ' <"/proc/$pid/cmdline" 2>/dev/null | grep -q ReportWorker; then kill "$pid"; fi
	rm -f "$pidf"
fi
[ "${1:-}" = stop ] && exit 0
v=$(grep -A1 '<artifactId>postgresql</artifactId>' pom.xml | sed -n 's:.*<version>\(.*\)</version>.*:\1:p')
jar=~/.m2/repository/org/postgresql/postgresql/$v/postgresql-$v.jar
[ -f "$jar" ] || mvn -B -q --no-transfer-progress dependency:get -Dartifact="org.postgresql:postgresql:$v"
mkdir -p target
TZ=Asia/Taipei nohup java -cp "$jar" stubs/reportworker/ReportWorker.java assistWeb.ini </dev/null >target/reportworker.log 2>&1 &
echo $! >"$pidf"
echo "worker.sh: report worker started (pid $!, log target/reportworker.log)"
