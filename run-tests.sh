#!/usr/bin/env bash
# Builds the project and runs every test. Starts the local MariaDB and an X display when they
# are not running, and sets up the test databases (hg18, mm9) and their user "genome".
set -euo pipefail
cd "$(dirname "$0")"

if ! mysqladmin --user=root status >/dev/null 2>&1; then
	service mariadb start >/dev/null 2>&1 || (mysqld_safe >/dev/null 2>&1 &)
	for i in $(seq 1 30); do mysqladmin --user=root status >/dev/null 2>&1 && break; sleep 1; done
fi
for db in hg18 mm9; do
	mysql --user=root -e "CREATE DATABASE IF NOT EXISTS $db"
	mysql --user=root "$db" < src/main/resources/dbData/genome_schema.sql
done
mysql --user=root -e "CREATE USER IF NOT EXISTS 'genome'@'localhost'; CREATE USER IF NOT EXISTS 'genome'@'127.0.0.1';
	GRANT ALL ON hg18.* TO 'genome'@'localhost'; GRANT ALL ON mm9.* TO 'genome'@'localhost';
	GRANT ALL ON hg18.* TO 'genome'@'127.0.0.1'; GRANT ALL ON mm9.* TO 'genome'@'127.0.0.1';"

# Without a display, the tests run under a new Xvfb on a free display number (xvfb-run -a waits
# until it answers and stops it at the end), so a stale lock or socket of a dead server does no harm.
if [ -z "${DISPLAY:-}" ]; then
	xvfb-run -a -s "-screen 0 1280x1024x24" mvn -B package
else
	mvn -B package
fi
