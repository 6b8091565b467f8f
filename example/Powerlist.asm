;Powerup $0:Ice Mario
dw %10000100000011
dl BlankASM
dl File0
dl File1
dl File2
dw $32
dw $33
dl File3
dl $008000
;Powerup $1:Super Cape
dw %100001000001101
dl File4
dl File5
dl File6
dl File7
dw $32
dw $33
dl File3
dl $008000
