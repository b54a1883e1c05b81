#!/usr/bin/env python3
"""Rewrite an unpacked AAR res/ dir into what Debian's aapt (1) accepts:
<id name=".."/> -> <item type="id" .../>; aapt2 macros inlined (<macro> removed, @macro/x replaced
by its value); an attr declared twice in one <declare-styleable> kept once, and no format on an
android: attr there; a fraction dimen as an <item format="fraction">; @id/ in layouts as @+id/ (aapt 1 takes no forward reference to an id).
usage: tools/aapt1-compat.py RES_DIR"""
import glob, os, re, sys

res = sys.argv[1]
files = [f for f in glob.glob(os.path.join(res, "**", "*.xml"), recursive=True)]
macros = {}
for f in files:
    if os.path.basename(os.path.dirname(f)).startswith("values"):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding="utf-8").read()):
            macros[name] = value.strip()
for _ in range(5):  # a macro may name another
    macros = {k: re.sub(r"@macro/(\w+)", lambda m: macros.get(m.group(1), m.group(0)), v) for k, v in macros.items()}

def dedupe(m):
    seen = set()
    def one(a):
        if a.group(1) in seen:
            return ""
        seen.add(a.group(1))
        return a.group(0)
    s = re.sub(r'<attr\b[^>]*\bname="([^"]+)"[^>]*/>', one, m.group(0))
    return re.sub(r'<attr format="[^"]*" name="(android:\w+)"/>', r'<attr name="\1"/>', s)

for f in files:
    s = t = open(f, encoding="utf-8").read()
    s = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', s)
    s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", s)
    s = re.sub(r"@macro/(\w+)", lambda m: macros[m.group(1)], s)
    s = re.sub(r"<declare-styleable\b.*?</declare-styleable>", dedupe, s, flags=re.S)
    s = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', s)
    if not os.path.basename(os.path.dirname(f)).startswith("values"):
        s = re.sub(r'"@id/', '"@+id/', s)
    if s != t:
        open(f, "w", encoding="utf-8").write(s)
