#!/usr/bin/env python3
"""Keeps build/left-out.txt right: builds with Maven, drops the files that fail (and, in the first
phase, the files that name them), until the build passes; then writes the list with the reasons.
usage: fixpoint.py <repo>            try every file (the pieces and "stays out" lines stay out)
       fixpoint.py <repo> --grow     the same, but files in the build now are never dropped
       fixpoint.py <repo> --repair   keep the list, only drop what fails now"""
import os, re, subprocess, sys, collections

repo = os.path.abspath(sys.argv[1])
SRC = os.path.join(repo, 'src/main/java')
work = '/tmp/fixpoint-' + os.path.basename(repo)
os.makedirs(work, exist_ok=True)
LO = os.path.join(repo, 'build/left-out.txt')

old = {}
header = []
for line in open(LO):
    if line.startswith('#') or not line.strip():
        header.append(line.rstrip('\n')); continue
    p, _, r = line.partition('|')
    old[p.strip()] = r.strip()

allfiles = []
for root, _, fs in os.walk(SRC):
    for f in fs:
        if f.endswith(('.java', '.kt')):
            allfiles.append(os.path.relpath(os.path.join(root, f), SRC))
allfiles.sort()

def forced(p, reason):
    b = os.path.basename(p)
    if re.search(r'\.\d+\.java$', b): return True
    if p == 'androidx/cardview/R.java': return True
    if reason.startswith('stays out'): return True
    return False

out = {p: r for p, r in old.items() if forced(p, r)}
repair = '--repair' in sys.argv
grow = '--grow' in sys.argv
good = set(allfiles) - set(old)  # in the build now
if grow:
    out = {p: r for p, r in old.items() if forced(p, r)}
if repair:  # keep the list, only drop what fails now
    out = {p: r for p, r in old.items() if p in set(allfiles) or forced(p, r)}

# index: fqn -> file, package of file, text
text, pkg, decl = {}, {}, collections.defaultdict(list)
for p in allfiles:
    s = open(os.path.join(SRC, p), errors='replace').read()
    text[p] = s
    m = re.search(r'^\s*package\s+([\w.]+)', s, re.M)
    pkg[p] = m.group(1) if m else ''
    names = set()
    if p.endswith('.java'):
        names.add(os.path.basename(p).split('.')[0])
    else:
        for m in re.finditer(r'^(?:(?:public|internal|private|open|abstract|sealed|data|enum|annotation|inline|value|fun)\s+)*(?:class|object|interface)\s+(\w+)', s, re.M):
            names.add(m.group(1))
        names.add(os.path.basename(p)[:-3] + 'Kt')
    for n in names:
        decl[p].append(n)

def dependents(removed):
    res = set()
    for r in removed:
        for n in decl[r]:
            fq = (pkg[r] + '.' + n) if pkg[r] else n
            wre = re.compile(r'\b' + re.escape(n) + r'\b')
            for p in allfiles:
                if p in out or p in removed or p in res or (grow and p in good): continue
                s = text[p]
                if fq in s or (pkg[p] == pkg[r] and wre.search(s)):
                    res.add(p)
    return res

def build():
    lo = os.path.join(work, 'left-out.txt')
    with open(lo, 'w') as f:
        for p in out: f.write(p + ' | x\n')
    r = subprocess.run(['mvn', '-B', '-o', 'compile', '-Dbuild.dir=' + work + '/target', '-Dleftout=' + lo],
                       cwd=repo, capture_output=True, text=True, env=dict(os.environ, MAVEN_OPTS='-Xmx6g'))
    return r.returncode, r.stdout + r.stderr

inc = work + '/target/included-src/'
it = 0
phase = 3 if repair else 1
while True:
    it += 1
    rc, log = build()
    if rc == 0 and phase == 1:
        # phase 2: retry the files dropped only for naming a dropped file, dropping by errors alone
        phase = 2
        for p in [p for p, r in out.items() if r == 'needs files that are left out']:
            del out[p]
        print('phase 2', flush=True)
        continue
    if rc == 0:
        break
    if phase == 3: phase = 2
    errs = collections.defaultdict(list)
    for m in re.finditer(r'file://(\S+?\.kt):\d+:\d+ (.*)', log):
        errs[m.group(1)].append(m.group(2))
    for m in re.finditer(r'\[ERROR\] (/\S+?\.java):\[\d+,\d+\] (.*)\n(?:\s*symbol:\s*(.*))?', log):
        errs[m.group(1)].append(m.group(2) + (' ' + m.group(3) if m.group(3) else ''))
    bad = set()
    for f, msgs in errs.items():
        if not f.startswith(inc): continue
        p = f[len(inc):]
        if p not in text: continue  # a stub
        sym = []
        for msg in msgs:
            mm = re.search(r"Unresolved reference '?(\w+)'?|symbol:\s*(?:class|variable|method)\s+(\w+)|package ([\w.]+) does not exist", msg)
            if mm:
                sym.append(next(g for g in mm.groups() if g))
        syms = sorted(set(sym))[:4]
        out[p] = ('uses names not yet defined: ' + ', '.join(syms)) if syms else ('does not compile yet: ' + msgs[0][:100])
        bad.add(p)
    if grow:
        hit = [p for p in bad if p in good]
        bad -= set(hit)
        for p in hit:
            del out[p]
        if not bad:  # a file that compiled before fails: drop the new files it names
            for p in hit:
                for q in allfiles:
                    if q not in good and q not in out and any(re.search(r'\b' + n + r'\b', text[p]) for n in decl[q]):
                        out[q] = 'needs files that are left out'; bad.add(q)
    if not bad:
        print(log[-6000:]); sys.exit('build fails but no file to drop')
    dep = dependents(bad) if phase == 1 else set()
    for d in dep:
        out[d] = 'needs files that are left out'
    print(f'iteration {it}: dropped {len(bad)} with errors, {len(dep)} dependents; {len(out)} out', flush=True)

with open(LO, 'w') as f:
    f.write('\n'.join(header) + '\n')
    for p in sorted(out):
        f.write(f'{p} | {out[p]}\n')
print(f'done: {len(allfiles) - len(out)} in, {len(out)} out')
