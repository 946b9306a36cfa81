#!/usr/bin/env bash
# Starts the stand-in backend (parse-server on PostgreSQL, and the scene download host) when it
# is not running, packs the scene zips, and seeds the data the app reads.
set -euo pipefail
cd "$(dirname "$0")"

if ! pg_isready -q -h localhost; then
    pg_ctlcluster "$(ls /usr/lib/postgresql | sort -n | tail -1)" main start
    for _ in $(seq 30); do pg_isready -q -h localhost && break; sleep 1; done
fi
psql_admin() { su postgres -c "psql -qtAc \"$1\""; }
[ "$(psql_admin "SELECT 1 FROM pg_roles WHERE rolname = 'parse'")" = 1 ] \
    || psql_admin "CREATE USER parse WITH PASSWORD 'parse'"
[ "$(psql_admin "SELECT 1 FROM pg_database WHERE datname = 'parse'")" = 1 ] \
    || psql_admin "CREATE DATABASE parse OWNER parse"

# One zip per scene that has a productId, named after it, for scene_version 1.
mkdir -p files/scenes/1
for scene in winter:scenes meadow:../../src/main/assets/data autumn:../../src/main/assets/data; do
    name=${scene%%:*}
    (cd "${scene#*:}" && python3 -m zipfile -c "$OLDPWD/files/scenes/1/$name.zip" "$name" "${name}_lowres")
done

if ! curl -fs http://localhost:1337/parse/health > /dev/null; then
    [ -d node_modules ] || npm ci --no-audit --no-fund
    nohup node server.js > server.log 2>&1 &
    for _ in $(seq 60); do curl -fs http://localhost:1337/parse/health > /dev/null && break; sleep 1; done
    curl -fs http://localhost:1337/parse/health > /dev/null || { cat server.log; exit 1; }
fi
node seed.js
