# closure of left-out files reachable from roots (imports + same-package simple names), on a repo
import os,re,sys
R=sys.argv[1]; roots=sys.argv[2:]
J=R+'/src/main/java'
left={l.split('|')[0].strip():l.split('|',1)[1].strip() for l in open(R+'/build/left-out.txt') if '|' in l and not l.startswith('#')}
def path_of(cls):
    p=cls.replace('.','/')
    for e in ('.java','.kt'):
        if os.path.exists(J+'/'+p+e): return p+e
pkgfiles={}
for dp,dn,fn in os.walk(J):
    for f in fn:
        if f.endswith(('.java','.kt')):
            rel=os.path.relpath(dp+'/'+f,J); pkgfiles.setdefault(os.path.dirname(rel),[]).append(rel)
seen=set(); todo=list(roots); dep={}
while todo:
    f=todo.pop()
    if f in seen: continue
    seen.add(f)
    src=open(J+'/'+f,encoding='utf-8',errors='ignore').read()
    ds=set()
    for m in re.finditer(r'^import\s+(static\s+)?([\w.]+)',src,re.M):
        parts=m.group(2).split('.')
        for k in range(len(parts),1,-1):
            p=path_of('.'.join(parts[:k]))
            if p: ds.add(p); break
    words=set(re.findall(r'\b[A-Z]\w+',src))
    for o in pkgfiles.get(os.path.dirname(f),[]):
        if os.path.basename(o).rsplit('.',1)[0] in words and o!=f: ds.add(o)
    dep[f]={d for d in ds if d in left}
    for d in dep[f]:
        todo.append(d)
lo=[f for f in seen if f in left]
print(len(seen),'files reachable;',len(lo),'left out')
# frontier: left-out files whose deps are all in build
for f in sorted(lo,key=lambda f:-sum(1 for g in lo if f in dep.get(g,()))):
    w=sum(1 for g in lo if f in dep.get(g,()))
    fr='FRONT' if not dep[f] else ''
    print(w,fr,f,'::',left[f][:150])
