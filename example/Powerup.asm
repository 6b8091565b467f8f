;Patch source that "Apply change to ROM" assembles into a copy of the ROM
lorom
header
org $108000
PowerList:
incsrc Powerlist.asm
BlankASM:
	RTL
incsrc Filelist.asm
