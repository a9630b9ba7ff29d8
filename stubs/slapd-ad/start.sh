#!/bin/sh
# Starts the Active Directory stand-in: an own slapd (Debian package slapd) on 127.0.0.1:PORT with its
# configuration and data in FOLDER; the first start loads ad-users.ldif. Stop: kill $(cat FOLDER/slapd.pid)
# Usage: start.sh FOLDER [PORT]
set -e
STUB=$(cd "$(dirname "$0")" && pwd)
DIR=$(mkdir -p "$1" && cd "$1" && pwd)
PORT=${2:-7389}
sed -e "s|@DIR@|$DIR|g" -e "s|@STUB@|$STUB|g" "$STUB/slapd.conf.in" > "$DIR/slapd.conf"
NEW=no
if [ ! -d "$DIR/data" ]; then mkdir -p "$DIR/data"; NEW=yes; fi
slapd -f "$DIR/slapd.conf" -h "ldap://127.0.0.1:$PORT/"
for i in 1 2 3 4 5 6 7 8 9 10; do
	ldapsearch -x -H "ldap://127.0.0.1:$PORT/" -b "" -s base >/dev/null 2>&1 && break
	sleep 0.5
done
if [ $NEW = yes ]; then
	ldapadd -x -H "ldap://127.0.0.1:$PORT/" -D "cn=admin,dc=planout,dc=test" -w secret -f "$STUB/ad-users.ldif" >/dev/null
fi
