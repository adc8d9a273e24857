#!/usr/bin/env bash
# Starts the app in Robolectric against the ad-config stand-in on 127.0.0.1 and prints its screen.
set -e
cd "$(dirname "$0")"
port=${PORT:-18080}
java stubs/AdConfigServer.java "$port" &
server=$!
trap 'kill $server' EXIT
until (echo > "/dev/tcp/127.0.0.1/$port") 2>/dev/null; do sleep 0.5; done
mvn -q test -Dtest=StartApp -Dad.config.url="http://127.0.0.1:$port/mi_sev/game"
