#!/usr/bin/env bash
# The start: runs the app from its launcher under Robolectric (its host here) with the videos of
# FOLDER in the media store; prints what the main screen lists and saves target/main-screen.png.
set -euo pipefail
folder=$(realpath "${1:?usage: scripts/start.sh FOLDER}")
cd "$(dirname "$0")/.."
bash scripts/install-tools.sh
mvn -B -q test-compile
mvn -B -q exec:exec -Dexec.classpathScope=test -Dexec.executable=java \
  -Dexec.args="-Drobolectric.usePreinstrumentedJars=false -cp %classpath com.mx.oblenex.player.free.AppStart $folder"
