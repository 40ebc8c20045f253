<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>page 1</title></head>
<body><h1>Page 1</h1><p>Stand-in page of the TV list's chat button.</p><a href="page2.php">page 2</a></body></html>
