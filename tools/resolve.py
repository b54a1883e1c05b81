#!/usr/bin/env python3
"""Resolve the closure of Android (AAR + jar) dependencies the way Gradle would
(highest version wins, POM dependencyManagement acts as a constraint) and write
a flat lock file.  Run only when the version set changes; the lock is committed.

usage: tools/resolve.py deps.in > android-deps.lock
deps.in: lines "main g:a:v" or "test g:a:v" (roots), "force g:a:v" (pin),
         "bom g:a:v" (pin everything the BOM manages),
         "skip g:a" (drop from closure); '#' comments.
POMs and artifacts are fetched with mvn (batched), read from ~/.m2.
Lock lines: "<scope> <kind> g:a:v" with kind aar|jar|pom (pom = no classes).
"""
import os, re, subprocess, sys, tempfile, zipfile
import xml.etree.ElementTree as ET

M2 = os.path.expanduser(os.environ.get("M2_REPO", "~/.m2/repository"))
NS = "{http://maven.apache.org/POM/4.0.0}"

def vkey(v):
    out = []
    for p in re.split(r"[.\-]", v):
        if p.isdigit():
            out.append((1, int(p), ""))
        else:
            q = p.lower()
            rank = {"alpha": -4, "a": -4, "beta": -3, "b": -3, "rc": -2, "cr": -2, "snapshot": -5,
                    "jre": 0, "android": 0, "final": 0, "ga": 0, "release": 0}
            m = re.match(r"([a-z]+)(\d*)", q)
            if m and m.group(1) in rank:
                out.append((0, rank[m.group(1)], m.group(2).zfill(6)))
            else:
                out.append((0, -1, q))
    nums = [x for x in out if x[0] == 1]
    n = len(nums) if len(nums) == len(out) else next(i for i, x in enumerate(out) if x[0] == 0)
    head, tail = out[:n], out[n:]
    while head and head[-1] == (1, 0, ""):
        head.pop()
    return (head, tail or [(0, 0, "")])  # 1.3.0 ranks above 1.3.0-beta01

def vmax(vs):
    return max(vs, key=vkey)

def path(g, a, v, ext):
    return os.path.join(M2, g.replace(".", "/"), a, v, f"{a}-{v}.{ext}")

def mvn_fetch(items):
    """items: list of (g,a,v,type). Download, return set of items that failed."""
    failed = set()
    todo = [i for i in items if not os.path.exists(path(i[0], i[1], i[2], i[3]))]
    while todo:
        deps = "".join(
            f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
            f"<type>{t}</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
            f"</exclusion></exclusions></dependency>" for g, a, v, t in todo)
        pom = ("<project xmlns='http://maven.apache.org/POM/4.0.0'><modelVersion>4.0.0</modelVersion>"
               "<groupId>x</groupId><artifactId>fetch</artifactId><version>1</version><packaging>pom</packaging>"
               f"<dependencies>{deps}</dependencies></project>")
        with tempfile.TemporaryDirectory() as d:
            open(os.path.join(d, "pom.xml"), "w").write(pom)
            r = subprocess.run(["mvn", "-B", "-q", "-f", os.path.join(d, "pom.xml"), "dependency:resolve"],
                               capture_output=True, text=True)
        if r.returncode == 0:
            break
        bad = set()
        for m in re.finditer(r"([\w.\-]+):([\w.\-]+):(\w+):([\w.\-\[\],()]+)", r.stdout + r.stderr):
            g, a, t, v = m.groups()
            if (g, a, v, t) in todo:
                bad.add((g, a, v, t))
        if not bad:
            sys.stderr.write(r.stdout[-3000:] + r.stderr[-3000:])
            raise SystemExit("mvn fetch failed")
        failed |= bad
        todo = [i for i in todo if i not in bad]
    return failed

_pom_cache = {}
UNSERVED_BOMS = set()

class Missing(Exception):
    pass

def text(e, tag):
    x = e.find(NS + tag)
    return x.text.strip() if x is not None and x.text else None

def load_pom(g, a, v):
    """Return dict(packaging, deps=[(g,a,v,scope,optional,type)], mgmt={(g,a):v}, props)."""
    key = (g, a, v)
    if key in _pom_cache:
        return _pom_cache[key]
    f = path(g, a, v, "pom")
    if not os.path.exists(f):
        raise Missing((g, a, v, "pom"))
    root = ET.parse(f).getroot()
    props, mgmt = {}, {}
    par = root.find(NS + "parent")
    if par is not None:
        pp = load_pom(text(par, "groupId"), text(par, "artifactId"), text(par, "version"))
        props.update(pp["props"]); mgmt.update(pp["mgmt"])
    props.update({"project.version": v, "version": v, "project.groupId": g, "pom.version": v})
    if par is not None:
        props["project.parent.version"] = text(par, "version")
    pe = root.find(NS + "properties")
    if pe is not None:
        for c in pe:
            props[c.tag.replace(NS, "")] = (c.text or "").strip()
    def interp(s):
        for _ in range(5):
            if not s or "${" not in s:
                break
            s = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)
        return s
    def rng(s):
        s = interp(s)
        if s and s[0] in "[(":  # [1.7.0] or [1.0,) -> lower bound
            s = s.strip("[]()").split(",")[0].strip()
        return s
    dm = root.find(NS + "dependencyManagement")
    if dm is not None:
        for d in dm.iter(NS + "dependency"):
            dg, da, dv = interp(text(d, "groupId")), interp(text(d, "artifactId")), rng(text(d, "version"))
            if text(d, "scope") == "import":
                if (dg, da, dv, "pom") not in UNSERVED_BOMS:  # a BOM the registry lacks adds no pins
                    mgmt.update(load_pom(dg, da, dv)["mgmt"])
            elif dv:
                mgmt[(dg, da)] = dv
    deps = []
    ds = root.find(NS + "dependencies")
    if ds is not None:
        for d in ds.findall(NS + "dependency"):
            dg, da = interp(text(d, "groupId")), interp(text(d, "artifactId"))
            dv = rng(text(d, "version")) or mgmt.get((dg, da))
            deps.append((dg, da, dv, text(d, "scope") or "compile", text(d, "optional") == "true",
                         text(d, "type") or "jar"))
    res = dict(packaging=text(root, "packaging") or "jar", deps=deps, mgmt=mgmt, props=props)
    _pom_cache[key] = res
    return res

def has_classes(f):
    with zipfile.ZipFile(f) as z:
        names = z.namelist()
        if f.endswith(".aar"):
            if any(n.startswith("res/") and not n.endswith("/") for n in names):
                return True
            if "classes.jar" in names:
                import io
                with zipfile.ZipFile(io.BytesIO(z.read("classes.jar"))) as c:
                    return any(n.endswith(".class") and not n.endswith("module-info.class") for n in c.namelist())
            return False
        return any(n.endswith(".class") and not n.endswith("module-info.class") for n in names)

def main():
    roots, force, skip = [], {}, set()
    for line in open(sys.argv[1]):
        line = line.split("#")[0].split()
        if not line:
            continue
        kw, c = line
        p = c.split(":")
        if kw in ("main", "test"):
            roots.append((kw, p[0], p[1], p[2]))
        elif kw == "force":
            force[(p[0], p[1])] = p[2]
        elif kw == "bom":
            mvn_fetch([(p[0], p[1], p[2], "pom")])
            force.update(load_pom(p[0], p[1], p[2])["mgmt"])
        elif kw == "skip":
            skip.add((p[0], p[1]))
    selected = {}
    for it in range(50):
        req, scope, cons, missing = {}, {}, {}, set()
        for kw, g, a, v in roots:
            req.setdefault((g, a), set()).add(v)
        # traverse: main roots first so that 'main' scope wins
        stack = [((g, a), kw) for kw, g, a, v in roots]
        seen = set()
        while stack:
            ga, sc = stack.pop(0)
            if (ga, sc) in seen or ga in skip:
                continue
            if scope.get(ga) == "main" and sc == "test":
                continue
            seen.add((ga, sc))
            scope[ga] = "main" if sc == "main" or scope.get(ga) == "main" else "test"
            v = force.get(ga) or selected.get(ga) or vmax(req[ga])
            try:
                pom = load_pom(ga[0], ga[1], v)
            except Missing as e:
                missing.add(e.args[0]); continue
            for k, mv in pom["mgmt"].items():
                cons.setdefault(k, set()).add(mv)
            for dg, da, dv, dscope, opt, dtype in pom["deps"]:
                if opt or dscope not in ("compile", "runtime") or (dg, da) in skip:
                    continue
                if not dv:
                    sys.stderr.write(f"warn: no version for {dg}:{da} in {ga}:{v}\n"); continue
                req.setdefault((dg, da), set()).add(dv)
                stack.append(((dg, da), sc))
        if missing:
            bad = mvn_fetch(sorted(missing))
            boms = {b for b in bad if b[1].endswith("-bom")}
            UNSERVED_BOMS.update(boms); _pom_cache.clear()
            if bad - boms:
                raise SystemExit(f"not found: {sorted(bad)}")
            continue
        new = {}
        for ga in scope:
            # a KMP platform artifact (x-android, x-jvm) follows constraints/pins on its root x
            base = (ga[0], re.sub(r"-(android|jvm)$", "", ga[1]))
            vs = set(req[ga]) | cons.get(ga, set()) | cons.get(base, set())
            new[ga] = force.get(ga) or force.get(base) or vmax(vs)
        if new == selected:
            break
        selected = new
    # fetch artifacts, decide kind
    out = []
    items = []
    for (g, a), v in selected.items():
        pk = load_pom(g, a, v)["packaging"]
        items.append((g, a, v, "aar" if pk == "aar" else ("pom" if pk == "pom" else "jar")))
    failed = mvn_fetch([i for i in items if i[3] != "pom"])
    for g, a, v, t in sorted(items):
        kind = t
        if t != "pom":
            if (g, a, v, t) in failed:
                alt = "jar" if t == "aar" else "aar"
                kind = "pom" if mvn_fetch([(g, a, v, alt)]) else alt
            if kind != "pom" and not has_classes(path(g, a, v, kind)):
                kind = "pom"
        out.append(f"{scope[(g, a)]} {kind} {g}:{a}:{v}")
    print("# generated by tools/resolve.py from " + os.path.basename(sys.argv[1]))
    print("\n".join(sorted(out)))

if __name__ == "__main__":
    main()
