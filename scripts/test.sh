#!/usr/bin/env bash
# Builds every compiling file and runs the tests under a virtual display.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/setup.sh
bash scripts/db.sh
bash scripts/worker.sh
xvfb-run -a -s "-screen 0 1280x1024x24" mvn -B --no-transfer-progress test
