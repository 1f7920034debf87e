#!/usr/bin/env python3
"""Rebuilds src/main/assets/nutritionist.zip from nutritionist.sql.

The zip holds one entry, Nutritionist.sqlite, because DataBaseHelper writes every entry it
finds to the same database file. Usage: python3 src/main/sql/build-db.py
"""
import os
import sqlite3
import tempfile
import zipfile

HERE = os.path.dirname(os.path.abspath(__file__))
SQL = os.path.join(HERE, "nutritionist.sql")
ZIP = os.path.join(HERE, "..", "assets", "nutritionist.zip")
ENTRY = "Nutritionist.sqlite"


def main():
    with tempfile.TemporaryDirectory() as tmp:
        db_path = os.path.join(tmp, ENTRY)
        con = sqlite3.connect(db_path)
        with open(SQL, encoding="utf-8") as f:
            con.executescript(f.read())
        con.commit()
        con.execute("VACUUM")
        con.close()

        os.makedirs(os.path.dirname(ZIP), exist_ok=True)
        # fixed timestamp so the same SQL gives the same zip
        info = zipfile.ZipInfo(ENTRY, date_time=(2020, 1, 1, 0, 0, 0))
        info.compress_type = zipfile.ZIP_DEFLATED
        info.external_attr = 0o644 << 16
        with open(db_path, "rb") as f, zipfile.ZipFile(ZIP, "w") as z:
            z.writestr(info, f.read())

    print("wrote", os.path.normpath(ZIP))


if __name__ == "__main__":
    main()
