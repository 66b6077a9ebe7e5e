#!/bin/bash
# All-in build of the start-chain cycle, run in a worktree: takes every left-out file that the start
# chain reaches out of build/left-out.txt (Java files only; add "kt" as $1 to take the Kotlin ones
# out too), compiles, writes all errors to target/allin-errors.txt, and puts build/left-out.txt back.
# Usage: build/allin.sh [kt]     then: grep -c 'YourFile' target/allin-errors.txt
set -u
cp build/left-out.txt target/left-out.bak
R=com/tormelin/reader
python3 build/chain.py . $R/ApplicationReader.java $R/ActivityLifeController.java $R/ReaderStartupHelper.java $R/activity/GuideActivity.java $R/activity/SplashAbroadActivity.java $R/activity/SplashActivity.java $R/activity/MainActivity.java $R/tab/MainTabManager.java $R/fragment/ShelfFragment.java $R/fragment/StoreFragmentV3.java $R/fragment/WelfareFragmentImpl.kt $R/fragment/MyFragment.java com/tormelin/bookread/text/TextViewerActivity.java | awk 'NR>1{print ($2=="FRONT")?$3:$2}' > target/allin-files.txt
if [ "${1:-}" != kt ]; then grep -v '\.kt$' target/allin-files.txt > target/allin-files2.txt; mv target/allin-files2.txt target/allin-files.txt; fi
python3 - <<'PY'
keep=set(l.strip() for l in open('target/allin-files.txt'))
lines=open('build/left-out.txt').read().splitlines(True)
open('build/left-out.txt','w').writelines(l for l in lines if l.split('|')[0].strip() not in keep)
PY
MAVEN_OPTS=-Xmx3g mvn -B -o compile 2>&1 | grep -E "ERROR\]? ?(/|file:)|: error: " | sort -u > target/allin-errors.txt
cp target/left-out.bak build/left-out.txt
echo "$(wc -l < target/allin-files.txt) files taken in; $(wc -l < target/allin-errors.txt) error lines in target/allin-errors.txt"
