#!/usr/bin/env bash
# Starts the stand-in server from stubs/ and the app under Robolectric from its launcher intent,
# prints what the screen shows and writes target/screen.png. Optional: TAB=1 (Apps) or TAB=2 (Games).
set -euo pipefail
cd "$(dirname "$0")"
PORT="${PORT:-9081}"
mkdir -p target
java stubs/server/StandInServer.java "$PORT" stubs/server/catalog.tsv > target/stand-in-server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for i in $(seq 100); do (echo > "/dev/tcp/127.0.0.1/$PORT") 2>/dev/null && break; sleep 0.2; done
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dserver.url="http://127.0.0.1:$PORT" -Dtab="${TAB:-0}"
