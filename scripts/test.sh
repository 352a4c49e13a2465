#!/usr/bin/env bash
# One-step build + tests on a clean machine: installs the Debian tools, then `mvn clean test`.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/install-tools.sh
exec mvn -B clean test "$@"
