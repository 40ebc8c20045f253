<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>page 2</title></head>
<body><h1>Page 2</h1><p>Stand-in page of the TV list's action button.</p><a href="page1.php">page 1</a></body></html>
