#!/usr/bin/env python3
"""Builds the bundled databases: every <name>.sql here becomes ../assets/<name>.zip holding one
entry, <name>.db, at the root of the archive (the DAOs unzip it into their folder and open
<name>.db). Run: python3 src/main/assets-src/build_assets.py"""
import glob
import os
import sqlite3
import tempfile
import zipfile

here = os.path.dirname(os.path.abspath(__file__))
out_dir = os.path.join(here, '..', 'assets')
os.makedirs(out_dir, exist_ok=True)
for sql in sorted(glob.glob(os.path.join(here, '*.sql'))):
    name = os.path.splitext(os.path.basename(sql))[0]
    with tempfile.TemporaryDirectory() as tmp:
        db = os.path.join(tmp, name + '.db')
        con = sqlite3.connect(db)
        with open(sql, encoding='utf-8') as f:
            con.executescript(f.read())
        con.commit()
        con.close()
        with zipfile.ZipFile(os.path.join(out_dir, name + '.zip'), 'w', zipfile.ZIP_DEFLATED) as z:
            info = zipfile.ZipInfo(name + '.db', date_time=(2020, 1, 1, 0, 0, 0))
            info.compress_type = zipfile.ZIP_DEFLATED
            with open(db, 'rb') as f:
                z.writestr(info, f.read())
    print(name + '.zip')
