!PAGE1 = $100
!PAGE2 = $1E0
;
;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;
;Stand
;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;
dw $0
dw $9FF0
db $0, $0
dw $20
dw $0
db $0, $0
dw $FFFF
dw $1
db $0, $0
dw $FFFF
dw $1
db $0, $0
dw $4
dw $2008
db $F8, $10
dw $FFFF
dw $1
db $0, $0
dw $FFFF
dw $1
db $0, $0
dw $FFFF
dw $1
db $0, $0
;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;
;Walk
;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;
dw $2
dw $9FF0
db $0, $0
dw $22
dw $0
db $0, $0
dw $FFFF
dw $1
db $0, $0
dw $FFFF
dw $1
db $0, $0
dw $FFFF
dw $1
db $0, $0
dw $5
dw $4008
db $8, $F0
dw $FFFF
dw $1
db $0, $0
dw $FFFF
dw $1
db $0, $0
