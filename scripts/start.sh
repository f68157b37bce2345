#!/usr/bin/env bash
# Starts the program the way a station's user does: MainFrame (default package) with the compiled
# classes and the dependencies on the class path, from the project's root, where assistWeb.ini is
# read and written. Arguments are passed on (an IP address as the first one is the remote start).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B compile
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
bash scripts/hosts.sh
export WINDIR="$PWD/stubs/windir" # PdfReportWriter reads its fonts from WINDIR/Fonts
export TZ=Asia/Taipei # the station's time: what is stored and what is shown (GMT+8) agree
exec java -cp "target/classes:$(cat target/classpath.txt)" MainFrame "$@"
