File0: incsrc ice_tiles.asm
File1: incbin ice_item.bin
File2: incbin ice_anim.bin
File3: incbin mario.pal
File4: namespace "P4" : incsrc cape_code.asm : namespace "global"
File5: incsrc cape_tiles.asm
File6: incbin cape_item.bin
File7: incbin cape_anim.bin
