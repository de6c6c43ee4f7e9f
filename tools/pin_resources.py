#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml from the hand-written R.java, so that aapt
gives every resource in res/ the number R.java holds. Run after adding a resource:
python3 tools/pin_resources.py"""
import glob, os, re

ROOT = os.path.join(os.path.dirname(__file__), '..', 'src', 'main')
R = open(os.path.join(ROOT, 'java/com/cyrelio/PincheApp/R.java'), encoding='utf-8').read()
values = {}
for cls, body in re.findall(r'public static final class (\w+) \{(.*?)\n\t\}', R, re.S):
    for name, val in re.findall(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', body):
        values[(cls, name)] = int(val, 0)

res = os.path.join(ROOT, 'res')
have, ids = set(), set()
for f in glob.glob(res + '/*/*'):
    folder, name = f.split('/')[-2], os.path.basename(f).split('.')[0]
    typ = folder.split('-')[0]
    text = open(f, encoding='utf-8', errors='ignore').read() if f.endswith('.xml') else ''
    if typ == 'values':
        if name in ('public', 'ids'):
            continue
        for t, n in re.findall(r'<(string|color|dimen|style|array|string-array|attr)\s+name="([\w.]+)"', text):
            have.add(({'string-array': 'array'}.get(t, t), n.replace('.', '_')))
    else:
        have.add((typ, name))
    ids.update(re.findall(r'@\+id/(\w+)', text))
have.update(('id', i) for i in ids)
missing = sorted(k for k in have if k not in values)
if missing:
    raise SystemExit('not in R.java: %s' % missing)
with open(os.path.join(res, 'values', 'ids.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    f.writelines('    <item type="id" name="%s"/>\n' % i for i in sorted(ids))
    f.write('</resources>\n')
with open(os.path.join(res, 'values', 'public.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for t, n in sorted(have, key=lambda k: values[k]):
        f.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (t, n, values[(t, n)]))
    f.write('</resources>\n')
